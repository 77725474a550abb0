package app.util;

import android.os.Bundle;

import com.braroza.cinema.vn.entity.TicketDetailItem;

/**
 * The arguments of the refund detail screen, as AppDirections.ticketRefund puts them: "orderId"
 * and "ticketDetailItem". Either may be absent or null.
 */
public class RefundArgsReader {

    public String orderCode;
    public TicketDetailItem ticketDetail;

    public static RefundArgsReader from(Bundle bundle) {
        RefundArgsReader args = new RefundArgsReader();
        // The class loader is set before the Serializable is read, so a bundle restored from a
        // parcel can find TicketDetailItem's class.
        bundle.setClassLoader(RefundArgsReader.class.getClassLoader());
        args.orderCode = bundle.getString("orderId");
        args.ticketDetail = (TicketDetailItem) bundle.getSerializable("ticketDetailItem");
        return args;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public TicketDetailItem getTicketDetail() {
        return ticketDetail;
    }
}
