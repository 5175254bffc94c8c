/*
 * Carries a user profile as plain strings, exposed both as public fields and through getter/setter
 * pairs. Every field except id starts as an empty string, so a freshly built instance yields ""
 * from those getters. A setter stores whatever it is given, including null, so those getters can
 * return null after such a call. The accessors do no conversion or checking.
 */
package com.telsario.ladybugfm.android.bean;

public class AnnouncerInfo {
    /**
     * Unlike the other fields, id has no initializer, so it stays null until assigned or set
     * through setId.
     */
    public String id;
	public String nickname = "";
	public String desc = "";
	public String short_desc = "";
	public String fans = "";
	public String follower = "";
	public String user_type = "";
	public String user_bg = "";
	public String follower_status = "";
    /**
     * These private fields are reachable only through their accessors. Each starts as "" so their
     * getters never return null unless a setter stored null.
     */
    private String userid="";
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	private String icon="";
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	private String fee="";
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	private String radio_title="";
	public String getRadio_title() {
		return radio_title;
	}
	public void setRadio_title(String radio_title) {
		this.radio_title = radio_title;
	}
	
	private String addtime="";
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	private String incomefee="";

	public String getIncomefee() {
		return incomefee;
	}
	public void setIncomefee(String incomefee) {
		this.incomefee = incomefee;
	}
	private String announcer_des="";
	public String getAnnouncer_des() {
		return announcer_des;
	}
	public void setAnnouncer_des(String announcer_des) {
		this.announcer_des = announcer_des;
	}
	private String programid="";
	public String getProgramid() {
		return programid;
	}
	public void setProgramid(String programid) {
		this.programid = programid;
	}

    /**
     * These accessors read and write the same public fields that callers may also touch directly,
     * so both routes always see one shared value.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getShort_desc() {
        return short_desc;
    }

    public void setShort_desc(String short_desc) {
        this.short_desc = short_desc;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getFollower() {
        return follower;
    }

    public void setFollower(String follower) {
        this.follower = follower;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getUser_bg() {
        return user_bg;
    }

    public void setUser_bg(String user_bg) {
        this.user_bg = user_bg;
    }

    public String getFollower_status() {
        return follower_status;
    }

    public void setFollower_status(String follower_status) {
        this.follower_status = follower_status;
    }
}
