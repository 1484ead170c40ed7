/*
 * Holds only an integer type code, set at construction, as an event payload.
 */
package cn.melvirio.xihihidispatch.event;

public class UserInfoEvent {

    public int type;

    public UserInfoEvent(int type) {
        super();
        this.type = type;
    }

}
