/*
 * Exposes HTTP GET endpoints under /vta that drive the log-archive services: one searches archived
 * reservation logs for an account in a time window, and the other two rebuild or prune the archive
 * index. The search endpoint parses both path dates with the same pattern and passes them, with
 * the account, to LogArchiveGrepService.findInFiles, returning that list as-is. The indexing
 * endpoint scans the two configured log locations in a fixed order, the same calls the nightly
 * scheduler makes.
 */
package am.ucom.services.vta.api;

import am.ucom.services.vta.dto.SDS;
import am.ucom.services.vta.service.LogArchiveGrepService;
import am.ucom.services.vta.service.LogArchiveScanner;
import am.ucom.services.vta.service.TimeManager;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
@RequestMapping("/vta")
public class AutoKitController {

    static final Logger LOGGER = LoggerFactory.getLogger(AutoKitController.class);

    @Autowired
    LogArchiveGrepService logArchiveGrepService;

    @Autowired
    LogArchiveScanner logArchiveScanner;

    @Value("${vta.sds2.location}")
    String sds2Location;

    @Value("${vta.sds1.location}")
    String sds1Location;


    @RequestMapping(value = "/reservation/{account}/{startfd}/{endfd}",
            method = RequestMethod.GET)
    public List<SDS> getbyMSISDN(@PathVariable("account") String account,
                                 @PathVariable("startfd") String fd,
                                 @PathVariable("endfd") String td) {
        try {
            // Both ends of the window must match the pattern year-month-day-hour-minute, joined by
            // hyphens, as in the path segments startfd and endfd; td becomes the end of the
            // window.
            List<SDS> list = logArchiveGrepService.findInFiles(account, TimeManager.toDate(fd, "yyyy-MM-dd-HH-mm"), TimeManager.toDate(td, "yyyy-MM-dd-HH-mm"));
            // This line is logged only after the search returns; a request that fails is logged as
            // an error and answered with an error status.
            LOGGER.info("{RESERVATION}-" + account + "/" + fd + "/" + td);
            return list;
        } catch (NullPointerException e) {
            LOGGER.error("{RESERVATION}-" + account + "/" + fd + "/" + td, e);
            throw new ResponseStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "Reservation search failed", e);
        }
    }

    @RequestMapping(value = "/indexing",
            method = RequestMethod.GET)
    public String indexingSDSLogsFiles() {

        // SDS2 is indexed before SDS1, each under its own type label; this is the same order as
        // the scheduled job.
        logArchiveScanner.indexingFile(sds2Location, "SDS2_log");
        logArchiveScanner.indexingFile(sds1Location, "SDS1_log");
        return "done";
    }

    @RequestMapping(value = "/delete",
            method = RequestMethod.GET)
    public String deleteUnavailableSDSLogFiles() {
        // Returns "done" once the call returns; the pruning itself is left entirely to
        // LogArchiveScanner.
        logArchiveScanner.deleteUnavailableFiles();
        return "done";
    }

}
