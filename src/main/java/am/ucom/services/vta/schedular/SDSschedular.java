package am.ucom.services.vta.schedular;

import am.ucom.services.vta.service.LogArchiveScanner;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class SDSschedular {

    @Autowired
    LogArchiveScanner logArchiveScanner;

    // Every day at 02:00.
    @Scheduled(cron = "0 0 2 * * ?")
    public void getSDSFilesDescription() {

        String sds2Location = "\\\\192.168.221.143\\Backup_Logs";
        logArchiveScanner.indexingFile(sds2Location, "SDS2_log");
        String sds1Location = "\\\\192.168.221.122\\Backup_Logs";
        logArchiveScanner.indexingFile(sds1Location, "SDS1_log");
    }

}
