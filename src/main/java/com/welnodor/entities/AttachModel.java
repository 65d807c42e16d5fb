/*
 * Serializable data holder for a string id and name plus integer menu mode and type codes. Plain
 * getters and setters, with no validation.
 */
package com.welnodor.entities;

public class AttachModel extends BaseModel {
    /**
     * A fixed serialVersionUID keeps serialized instances readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private int menuMode;
    private String name;
    private int type;

    public String getId() {
        return id;
    }

    public int getMenuMode() {
        return menuMode;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMenuMode(int menuMode) {
        this.menuMode = menuMode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
