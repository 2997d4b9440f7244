/*
 * Mapped superclass that gives subclass entities a Long primary key stored in column "n" and two
 * required timestamp columns, fd and td; it has no table of its own.
 */
package am.ucom.services.vta.common;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@MappedSuperclass
public abstract class AbstractBaseEntity implements Serializable {

    /**
     * The key is not generated here, so callers must set it before persisting.
     */
    @Id
    @Column(name = "n", nullable = false)
    protected Long id;

    @Column(name = "fd", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    protected Date fd;

    @Column(name = "td", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    protected Date td;

    public Long getId() {
        return id;
    }

    public Date getFd() {
        return fd;
    }

    public Date getTd() {
        return td;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setFd(Date fd) {
        this.fd = fd;
    }

    public void setTd(Date td) {
        this.td = td;
    }


}
