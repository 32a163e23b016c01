/*
 * A named group whose linked app ID starts as null.
 */
package com.teltario.zenboControl;

public class GroupObj {
    public String groupName;
    public String linkAppID;

    public GroupObj(String groupName){
        this.groupName = groupName;
        linkAppID = null;
    }

}
