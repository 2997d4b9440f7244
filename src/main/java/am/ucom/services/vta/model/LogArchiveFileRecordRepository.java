package am.ucom.services.vta.model;

import java.util.Date;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface LogArchiveFileRecordRepository extends JpaRepository<LogArchiveFileRecord, String> {

    /**
     * Returns the records with the latest log_start at or before startDate, all of them where
     * several tie on it. If no earlier row exists, the set is empty.
     */
    @Query(nativeQuery = true,
            value = "select a.* from autokit.ak_log_archive_file_record a " +
                    "WHERE a.log_start =(SELECT max(b.log_start) FROM autokit.ak_log_archive_file_record  b where b.log_start <= :startDate )"
    )
    Set<LogArchiveFileRecord> findFirstLogArchiveRecord(@Param("startDate") Date startDate);

    /**
     * Both bounds are inclusive. Only start times are compared, so a segment that began before
     * startDate is not returned.
     */
    @Query(nativeQuery = true,
            value = "select a.* from autokit.ak_log_archive_file_record a " +
                    "WHERE a.log_start >= :startDate AND a.log_start <= :endDate"
    )
    Set<LogArchiveFileRecord> findLogArchiveRecord(@Param("startDate") Date startDate, @Param("endDate") Date endDate);

}
