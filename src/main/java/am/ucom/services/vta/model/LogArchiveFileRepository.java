/*
 * Spring Data repository for LogArchiveFile rows, keyed by the UUID string. It can list files by
 * location and switch the availability flag with a native update.
 */
package am.ucom.services.vta.model;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface LogArchiveFileRepository extends JpaRepository<LogArchiveFile, String> {

    List<LogArchiveFile> findByLocation(String location);

    /**
     * The update matches on file_name only, so rows with the same name at different locations all
     * change. clearAutomatically empties the persistence context afterwards, so later reads do not
     * return stale available flags.
     */
    @Modifying(clearAutomatically = true)
    @Query(nativeQuery = true,
            value = "UPDATE autokit.ak_log_archive_file a set  a.available = :available " +
                    "WHERE a.file_name = :fileName"
    )
    @Transactional
    void updateLogArchiveFileAvailability(@Param("fileName") String fileName, @Param("available") Boolean available);
}
