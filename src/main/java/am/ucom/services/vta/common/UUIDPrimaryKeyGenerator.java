/*
 * When registered as a JPA listener, assigns a random UUID string key before insert, but only if
 * no key is set yet, so preassigned keys are kept.
 */
package am.ucom.services.vta.common;

import am.ucom.services.vta.model.AbstractUUIDPrimaryKeyEntity;

import java.util.UUID;

import javax.persistence.PrePersist;

public class UUIDPrimaryKeyGenerator {
    @PrePersist
    public void generatePK(AbstractUUIDPrimaryKeyEntity e){
        if(e.getId()==null){
            e.setId(UUID.randomUUID().toString());
        }
    }
}
