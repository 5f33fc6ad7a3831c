/*
 * Reply type whose single result, FindFind, carries a GroupEntity array and a User array together.
 */
package com.alvonia.chatui.response;

import com.alvonia.applib.model.GroupEntity;
import com.alvonia.applib.model.User;

public class FindFindResponse extends BaseResponse<Response<FindFindResponse.FindFind>> {

    /**
     * Plain holder filled by its setters, and either array stays null until it is set.
     */
    public static class FindFind {
        private GroupEntity[] groupList;
        private User[] userList;

        public GroupEntity[] getGroupList() {
            return groupList;
        }

        public void setGroupList(GroupEntity[] groupList) {
            this.groupList = groupList;
        }

        public User[] getUserList() {
            return userList;
        }

        public void setUserList(User[] userList) {
            this.userList = userList;
        }
    }
}
