/*
 * Nightly job that re-indexes both configured SDS log locations through LogArchiveScanner, making
 * the same two calls as the /vta/indexing endpoint.
 */
package am.ucom.services.vta.schedular;

import am.ucom.services.vta.service.LogArchiveScanner;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class SDSschedular {

    @Autowired
    LogArchiveScanner logArchiveScanner;

    @Value("${vta.sds2.location}")
    String sds2Location;

    @Value("${vta.sds1.location}")
    String sds1Location;

    // Every day at 02:00.
    @Scheduled(cron = "0 0 2 * * ?")
    public void getSDSFilesDescription() {

        // Keeps the same order and type labels as the controller: SDS2 first, then SDS1.
        logArchiveScanner.indexingFile(sds2Location, "SDS2_log");
        logArchiveScanner.indexingFile(sds1Location, "SDS1_log");
    }

}
