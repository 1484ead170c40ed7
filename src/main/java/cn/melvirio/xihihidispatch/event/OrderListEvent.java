/*
 * Holds only an integer type code, set at construction, as an event payload.
 */
package cn.melvirio.xihihidispatch.event;

public class OrderListEvent {

    public int type;

    public OrderListEvent(int type) {
        super();
        this.type = type;
    }

}
