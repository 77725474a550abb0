package app.util;

import com.braroza.cinema.vn.database.room.entity.TicketDetailEntity;

/**
 * Data access for TicketDetailTB, the offline copy of ticket details per email. Implemented by
 * {@link TicketDetailDaoImpl}.
 */
public interface TicketDetailDao {

    void insert(TicketDetailEntity ticketDetailEntity);

    /**
     * Returns null when the email has no row for the order, as TicketViewModel checks.
     */
    TicketDetailEntity findTicket(String email, String order);

    void updateRefundable(String email, String order, int refundable);

    /**
     * Deletes the rows whose cache time, in epoch milliseconds, is before the given time.
     */
    int deleteBefore(long timestamp);

    /**
     * Returns the number of rows deleted.
     */
    int deleteByEmail(String email);
}
