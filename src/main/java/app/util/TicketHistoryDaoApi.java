package app.util;

import com.braroza.cinema.vn.database.room.entity.TicketHistoryEntity;

import java.util.List;

/**
 * Data access for TicketHistoryTB, the offline ticket history per email. Implemented by
 * {@link TicketHistoryDao}.
 */
public interface TicketHistoryDaoApi {

    /**
     * Deletes the rows of emails other than the given one whose cache time, in epoch
     * milliseconds, is before the given time.
     */
    int deleteBefore(String email, long thresholdMs);

    void updateRefundable(String email, String orderId, int refundable);

    void insertOrAbort(TicketHistoryEntity entity);

    /**
     * The table keeps rows of several accounts; only the rows of this email are returned.
     */
    List<TicketHistoryEntity> getByEmail(String email);

    void insertOrReplace(TicketHistoryEntity entity);

    void deleteByEmail(String email);
}
