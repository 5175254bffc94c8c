/*
 * Holds shared response keys and result codes, plus mutable static launch fields that any class
 * can read and write.
 */
package com.telsario.ladybugfm.android.http;

public class HttpResponseComm {

    public static final String RET_CODE = "ret_code";
    public static final String RET_MESSAGE = "ret_message";
    public static final String RET_RESULT = "ret_result";
    public static final String MLAUNCH_KEY_TYPE = "mlaunch_key_type";

    public static int MLAUNCHTYPE = 0;
    public static String MLAUNCHCODE = "";
    public static String MLAUNCHCODE1 = "";
    public static String MLAUNCHCODE2 = "";
    public static String MLAUNCHCODE3 = "";
    public static String CLIENTID;

    /**
     * Integer result codes; the ranking screen's list callbacks treat only CODE_SUCCESS as a
     * filled result.
     */
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_FIAL = 0;

}
