package am.ucom.services.vta.common;

import am.ucom.services.vta.model.AbstractUUIDPrimaryKeyEntity;

import java.util.UUID;

import javax.persistence.PrePersist;

public class UUIDPrimaryKeyGenerator {
    /**
     * Fills only an empty id, so an id set before persisting is kept.
     */
    @PrePersist
    public void generatePK(AbstractUUIDPrimaryKeyEntity e){
        UUID uuid;
        if(e.getId()==null){
            uuid=UUID.randomUUID();
            e.setId(uuid.toString());
        }
    }
}
