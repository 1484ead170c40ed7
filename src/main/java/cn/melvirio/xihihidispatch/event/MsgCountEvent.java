/*
 * Pairs an integer type code with an optional count as an event payload.
 */
package cn.melvirio.xihihidispatch.event;

public class MsgCountEvent {

    public int type;
    public int count;

    /**
     * count keeps its default of zero with this constructor.
     */
    public MsgCountEvent(int type) {
        super();
        this.type = type;
    }

    public MsgCountEvent(int type, int count) {
        super();
        this.type = type;
        this.count = count;
    }

}
