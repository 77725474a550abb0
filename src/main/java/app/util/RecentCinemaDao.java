package app.util;

import com.braroza.cinema.vn.database.room.entity.RecentCinemaEntity;

import java.util.List;

/**
 * Data access for RecentCinemaTB, the cinemas recently used per email. Implemented by
 * {@link RecentCinemaDaoImpl}.
 */
public interface RecentCinemaDao {

    /**
     * Returns the email's recent cinemas, the most recently cached first.
     */
    List<RecentCinemaEntity> getRecentCinemas(String email);

    /**
     * Keeps the cinema among the email's recent ones; a cinema kept before only gets the new cache
     * time.
     */
    void insert(RecentCinemaEntity recentCinemaEntity);

    /**
     * Deletes the rows of emails other than the given one whose cache time, in epoch
     * milliseconds, is before the given time.
     */
    int deleteBefore(String email, long thresholdMs);
}
