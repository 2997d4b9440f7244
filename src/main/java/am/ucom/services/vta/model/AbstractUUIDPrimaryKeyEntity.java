package am.ucom.services.vta.model;

import am.ucom.services.vta.common.UUIDPrimaryKeyGenerator;

import java.io.Serializable;

import javax.persistence.EntityListeners;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import lombok.Getter;
import lombok.Setter;

/**
 * Shared mapping for entities keyed by a String UUID, which UUIDPrimaryKeyGenerator fills before
 * the first persist.
 */
@Setter
@Getter
@MappedSuperclass
@EntityListeners(UUIDPrimaryKeyGenerator.class)
public abstract class AbstractUUIDPrimaryKeyEntity implements Serializable {

    @Id
    protected String id;

}
