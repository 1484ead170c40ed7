/*
 * Pairs an integer type code with an optional JSON string as an event payload.
 */
package cn.melvirio.xihihidispatch.event;

public class BandCardListEvent {

    public int type;
    public String json;

    /**
     * Leaves json null, so readers must check it before use.
     */
    public BandCardListEvent(int type) {
        super();
        this.type = type;
    }

    public BandCardListEvent(int type, String json) {
        super();
        this.type = type;
        this.json = json;
    }

}
