/*
 * Stand-in for the game SDK's role data (the SDK is not published): what setRoleData receives.
 */
package com.valrovan.sdk.vo;

public class GameRoleBean {
    private String type;
    private String server_id;
    private String server_name;
    private String roleid;
    private String rolename;
    private String level;
    private String vip;

    public void setType(String type) {
        this.type = type;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        return "type=" + type + ",server_id=" + server_id + ",server_name=" + server_name + ",roleid=" + roleid
                + ",rolename=" + rolename + ",level=" + level + ",vip=" + vip;
    }
}
