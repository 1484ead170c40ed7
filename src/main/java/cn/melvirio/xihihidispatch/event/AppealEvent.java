/*
 * Carries one integer type code, set by the constructor, as an event payload.
 */
package cn.melvirio.xihihidispatch.event;

public class AppealEvent {

    public int type;

    public AppealEvent(int type) {
        super();
        this.type = type;
    }
}
