/*
 * Serializable container pairing a client id, which defaults to 0, with loading cover, version and
 * user info objects.
 */
package com.telsario.ladybugfm.android.bean;

import java.io.Serializable;

public class VersonCheckData implements Serializable {

	private static final long serialVersionUID = -342490879439395065L;
	public int clientid = 0;
	public LoadingCover cover;
	public VersionInfo version;
	public UserInfo userinfo;
}
