/*
 * Entity for one log inside an archive file, stored in ak_log_archive_file_record. The log_start
 * and log_end timestamps bound the span it covers. The record repository selects rows by log_start
 * alone, and archiveFile links each record back to its parent file.
 */
package am.ucom.services.vta.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "ak_log_archive_file_record")
public class LogArchiveFileRecord extends AbstractUUIDPrimaryKeyEntity {

    @Column
    String path;

    @Column
    String name;

    @Column(name = "log_start")
    @Temporal(TemporalType.TIMESTAMP)
    Date logStart;

    @Column(name = "log_end")
    @Temporal(TemporalType.TIMESTAMP)
    Date logEnd;

    @Column
    String type;

    /**
     * Maps the same archive_file_id join column as the parent's record list.
     */
    @ManyToOne
    @JoinColumn(name = "archive_file_id")
    LogArchiveFile archiveFile;

}
