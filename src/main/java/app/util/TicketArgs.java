package app.util;

import android.os.Bundle;

import com.braroza.cinema.vn.entity.TicketDetailItem;

/**
 * The arguments of the ticket detail screen, as AppDirections.ticketDetail puts them: "ticketId"
 * and "ticketItem". Either may be absent or null.
 */
public class TicketArgs {

    public String ticketId;
    public TicketDetailItem ticketDetailItem;

    public static TicketArgs fromBundle(Bundle bundle) {
        TicketArgs args = new TicketArgs();
        // Set before getSerializable, so that the bundle can unparcel TicketDetailItem with the
        // app's class loader.
        bundle.setClassLoader(TicketArgs.class.getClassLoader());
        args.ticketId = bundle.getString("ticketId");
        // Null when the key is absent. A value of another type would make the cast throw.
        args.ticketDetailItem = (TicketDetailItem) bundle.getSerializable("ticketItem");
        return args;
    }

    public String getTicketId() {
        return ticketId;
    }

    public TicketDetailItem getTicketDetailItem() {
        return ticketDetailItem;
    }
}
