/*
 * Entity for one archive file found at a scanned location, stored in ak_log_archive_file. It owns
 * its LogArchiveFileRecord rows through the archive_file_id column, which LogArchiveFileRecord
 * also maps back to.
 */
package am.ucom.services.vta.model;

import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "ak_log_archive_file")
public class LogArchiveFile extends AbstractUUIDPrimaryKeyEntity {

    @Column
    String location;

    @Column
    String fileName;

    @Column
    @Temporal(TemporalType.TIMESTAMP)
    Date created;

    /**
     * A new instance starts as available; availability is changed by file name through
     * LogArchiveFileRepository.
     */
    @Column
    boolean available = true;

    /**
     * CascadeType.ALL means saving or removing a file also saves or removes its records.
     */
    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "archive_file_id")
    List<LogArchiveFileRecord> record;


}
