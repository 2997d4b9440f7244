/*
 * Drives the indexing, reservation search, deletion and scheduled job end to end through MockMvc
 * and the repositories. The two temporary backup folders are made once per class and handed to the
 * application as properties. Before each test the archive rows are cleared and one fresh archive
 * is written into each folder, holding PredReserve lines built by line. Each test then triggers
 * indexing and checks either the stored archives and records or the SDS list parsed from the
 * reservation endpoint's JSON.
 */
package am.ucom.services.vta;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import am.ucom.services.vta.dto.SDS;
import am.ucom.services.vta.model.LogArchiveFile;
import am.ucom.services.vta.model.LogArchiveFileRecord;
import am.ucom.services.vta.model.LogArchiveFileRecordRepository;
import am.ucom.services.vta.model.LogArchiveFileRepository;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.scheduling.config.CronTask;
import org.springframework.scheduling.config.ScheduledTaskHolder;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.util.FileSystemUtils;

/**
 * Runs the jobs through the application against MariaDB, on archives made with "7z a" in the two
 * backup folders.
 */
@SpringBootTest
@AutoConfigureMockMvc
class VtaApplicationTest {

    /**
     * Static because the static property-source method fills them before the application context
     * exists.
     */
    static Path sds2;
    static Path sds1;

    @Autowired
    MockMvc mvc;

    @Autowired
    ObjectMapper objectMapper;

    @Autowired
    LogArchiveFileRepository logArchiveFileRepository;

    @Autowired
    LogArchiveFileRecordRepository logArchiveFileRecordRepository;

    @Autowired
    ScheduledTaskHolder scheduledTaskHolder;

    /**
     * Runs before the context is built, so the application reads these temporary directories as
     * its two archive locations.
     */
    @DynamicPropertySource
    static void folders(DynamicPropertyRegistry registry) throws Exception {
        sds2 = Files.createTempDirectory("sds2");
        sds1 = Files.createTempDirectory("sds1");
        registry.add("vta.sds2.location", sds2::toString);
        registry.add("vta.sds1.location", sds1::toString);
    }

    @BeforeEach
    void archives() throws Exception {
        // Empties the archive table so each test starts unindexed; the folders themselves persist
        // and their archives are rewritten below.
        logArchiveFileRepository.deleteAll();
        // Lines carry only day of month and time, so the full dates the tests expect depend on the
        // indexing side supplying year and month; the 11:00 line belongs to account 10011 and must
        // not match searches for 1001.
        archive(sds1, "SDS1_log_2019-01-15.7z", "SDS1", "acs_log20190115000000.log",
                line("15 10:20:30", "1001", "50") + line("15 11:00:00", "10011", "1") + line("15 23:00:00", "1001", "70"));
        // The log is named for the 15th but its line is on the 16th; the tests expect the
        // archive's created date from the archive name (16th) and the record's logStart from the
        // log name (15th).
        archive(sds2, "SDS2_log_2019-01-16.7z", "SDS2", "acs_log20190115000000.log",
                line("16 09:00:00", "1001", "60"));
    }

    /**
     * Builds one entry, a "[T1] day time" header followed by a PredReserve line; cur_cnn_reserve,
     * cnn_count and balance are fixed at 10, 2 and 500, as the reservation test checks.
     */
    static String line(String time, String account, String fullReserve) {
        return "[T1] " + time + " \n--> PredReserve: cnnId = 7, account_id = " + account + ", full_reserve = "
                + fullReserve + ", cur_cnn_reserve = 10, cnn_count = 2, balance = 500\n";
    }

    /**
     * Runs 7z from the work directory so the stored paths start at Backup_Logs, matching the
     * record paths the indexing test expects; 7z must be on the PATH.
     */
    static void archive(Path folder, String archiveName, String server, String logName, String content) throws Exception {
        Path work = Files.createTempDirectory("work");
        Files.createDirectories(work.resolve("Backup_Logs/" + server));
        Files.writeString(work.resolve("Backup_Logs/" + server + "/" + logName), content);
        // "7z a" adds to an existing archive instead of replacing it, so the old one is removed
        // first.
        Files.deleteIfExists(folder.resolve(archiveName));
        Process p = new ProcessBuilder("7z", "a", folder.resolve(archiveName).toString(), "Backup_Logs")
                .directory(work.toFile()).inheritIO().start();
        assertThat(p.waitFor()).isZero();
        FileSystemUtils.deleteRecursively(work);
    }

    /**
     * Requires the plain body "done"; the assertions that follow read the repositories as soon as
     * this returns.
     */
    void index() throws Exception {
        mvc.perform(get("/vta/indexing")).andExpect(content().string("done"));
    }

    /**
     * Start and end go in the path as yyyy-MM-dd-HH-mm text; the body is a JSON array read as SDS
     * objects.
     */
    List<SDS> reservations(String account, String start, String end) throws Exception {
        String body = mvc.perform(get("/vta/reservation/{a}/{s}/{e}", account, start, end))
                .andReturn().getResponse().getContentAsString();
        return Arrays.asList(objectMapper.readValue(body, SDS[].class));
    }

    /**
     * Compares as epoch milliseconds so a Date and any subclass loaded from the database match by
     * instant, parsed in the JVM default zone.
     */
    static long time(String text) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
    }

    @Test
    void indexingStoresEachFolderArchiveWithTheRecordsThat7zLists() throws Exception {
        index();

        List<LogArchiveFile> files = logArchiveFileRepository.findAll();
        assertThat(files).extracting(LogArchiveFile::getFileName, LogArchiveFile::getLocation, f -> f.getCreated().getTime())
                .containsExactlyInAnyOrder(
                        tuple("SDS1_log_2019-01-15.7z", sds1.toString(), time("2019-01-15 00:00:00")),
                        tuple("SDS2_log_2019-01-16.7z", sds2.toString(), time("2019-01-16 00:00:00")));
        List<LogArchiveFileRecord> records = logArchiveFileRecordRepository.findAll();
        assertThat(records).extracting(LogArchiveFileRecord::getPath, LogArchiveFileRecord::getName, r -> r.getLogStart().getTime(),
                        r -> r.getArchiveFile().getFileName())
                .containsExactlyInAnyOrder(
                        tuple("Backup_Logs/SDS1/acs_log20190115000000.log", "acs_log20190115000000.log",
                                time("2019-01-15 00:00:00"), "SDS1_log_2019-01-15.7z"),
                        tuple("Backup_Logs/SDS2/acs_log20190115000000.log", "acs_log20190115000000.log",
                                time("2019-01-15 00:00:00"), "SDS2_log_2019-01-16.7z"));
    }

    @Test
    void reservationReturnsTheAccountLinesInsideTheRange() throws Exception {
        index();

        // Between 10:00 and 12:00 on the 15th only 10:20:30 remains: 11:00 is another account and
        // 23:00 is past the end, so exactly one tuple, all fields as strings.
        List<SDS> list = reservations("1001", "2019-01-15-10-00", "2019-01-15-12-00");
        assertThat(list).extracting(s -> s.getTime().getTime(), SDS::getAccount_id, SDS::getFull_reserve, SDS::getCur_cnn_reserve,
                        SDS::getCnn_count, SDS::getBalance)
                .containsExactly(tuple(time("2019-01-15 10:20:30"), "1001", "50", "10", "2", "500"));
        assertThat(reservations("1001", "2019-01-01-00-00", "2019-01-15-12-00")).extracting(s -> s.getTime().getTime())
                .containsExactly(time("2019-01-15 10:20:30"));

        // An end missing hour and minute is expected to surface as a 500, not a 400.
        mvc.perform(get("/vta/reservation/1001/2019-01-15-10-00/2019-01-15")).andExpect(status().isInternalServerError());
    }

    @Test
    void indexingBothFoldersTwiceKeepsBothServersArchivesSearchable() throws Exception {
        // A second run must not add rows: containsExactlyInAnyOrder fails on duplicates, so both
        // archives and each of the three matching lines must appear once.
        index();
        index();

        assertThat(logArchiveFileRepository.findAll()).extracting(LogArchiveFile::getFileName, LogArchiveFile::isAvailable)
                .containsExactlyInAnyOrder(tuple("SDS1_log_2019-01-15.7z", true), tuple("SDS2_log_2019-01-16.7z", true));
        assertThat(reservations("1001", "2019-01-15-10-00", "2019-01-17-00-00")).extracting(s -> s.getTime().getTime())
                .containsExactlyInAnyOrder(time("2019-01-15 10:20:30"), time("2019-01-15 23:00:00"), time("2019-01-16 09:00:00"));
    }

    @Test
    void archiveGoneFromDiskIsMarkedUnavailableAndDeleteRemovesItWithItsRecords() throws Exception {
        index();
        // With the file gone, the second run is expected to keep the row and flag it unavailable
        // rather than drop it.
        Files.delete(sds2.resolve("SDS2_log_2019-01-16.7z"));
        index();

        assertThat(logArchiveFileRepository.findAll()).extracting(LogArchiveFile::getFileName, LogArchiveFile::isAvailable)
                .containsExactlyInAnyOrder(tuple("SDS1_log_2019-01-15.7z", true), tuple("SDS2_log_2019-01-16.7z", false));

        // Deletion is expected to remove the unavailable SDS2 archive together with its record,
        // leaving one archive and its single log.
        mvc.perform(get("/vta/delete")).andExpect(content().string("done"));
        assertThat(logArchiveFileRepository.findAll()).extracting(LogArchiveFile::getFileName)
                .containsExactly("SDS1_log_2019-01-15.7z");
        assertThat(logArchiveFileRecordRepository.findAll()).extracting(LogArchiveFileRecord::getName)
                .containsExactly("acs_log20190115000000.log");
    }

    @Test
    void nightlyIndexingIsScheduledAtTwo() throws Exception {
        // The cron task is found by its runnable's text, which ends with the scheduled class and
        // method name.
        CronTask task = scheduledTaskHolder.getScheduledTasks().stream()
                .filter(t -> t.getTask().getRunnable().toString().endsWith("SDSschedular.getSDSFilesDescription"))
                .map(t -> (CronTask) t.getTask()).findFirst().orElseThrow();
        assertThat(task.getExpression()).isEqualTo("0 0 2 * * ?");

        // Running the job directly instead of waiting for two o'clock must index both folders just
        // as the endpoint does.
        task.getRunnable().run();
        assertThat(logArchiveFileRepository.findAll()).extracting(LogArchiveFile::getFileName)
                .containsExactlyInAnyOrder("SDS1_log_2019-01-15.7z", "SDS2_log_2019-01-16.7z");
    }
}
