/*
 * Finds one account's PredReserve entries between two dates in archived log files.
 * getRecordsContent collects the stored records for the range, plus those the repository returns
 * as first for the start date. It extracts each record from its available archive through 7z and
 * keeps only the lines naming the account, each preceded by the last bracketed header line.
 * findInFiles hands each record's kept text to SDSReading, with a date prefix cut from the record
 * name, and gathers the parsed entries.
 */
package am.ucom.services.vta.service;

import am.ucom.services.vta.dto.SDS;
import am.ucom.services.vta.model.LogArchiveFileRecord;
import am.ucom.services.vta.model.LogArchiveFileRecordRepository;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LogArchiveGrepService {

    @Autowired
    LogArchiveFileRecordRepository logArchiveFileRecordRepository;

    public List<SDS> findInFiles(String account, Date start, Date end){
        List<SDS> result = new ArrayList<>();

        Map<String, String> fileContents = getRecordsContent(account, start, end);
        for (Map.Entry<String, String> entry : fileContents.entrySet()) {
            // For names built by LogArchiveScanner, which are acs_log followed by a yyyyMMddHHmmss
            // stamp, substring(7, 13) gives the stamp's first six digits, its year and month; a
            // name shorter than 13 characters throws StringIndexOutOfBoundsException.
            List<SDS> sdsList = SDSReading.getPrdReserveByAccount(account, entry.getValue(), entry.getKey().substring(7, 13), start, end);
            result.addAll(sdsList);
        }
        return result;
    }

    private Map<String, String> getRecordsContent( String account, Date start, Date end){
        Map<String, String> result = new HashMap<>();

        Set<LogArchiveFileRecord> logArchiveFileRecordFirst = logArchiveFileRecordRepository.findFirstLogArchiveRecord(start);
        Set<LogArchiveFileRecord> logArchiveFileRecordSet = logArchiveFileRecordRepository.findLogArchiveRecord(start, end);
        // The first records for the start date, those that start last at or before it, are added
        // to the range result so that they are also read.
        logArchiveFileRecordSet.addAll(logArchiveFileRecordFirst);
        for (LogArchiveFileRecord l : logArchiveFileRecordSet){
            if (l.getArchiveFile().isAvailable()) {
                // 7z e with -so writes only the entry at the record's path to standard output, and
                // running in the archive's folder lets the bare file name resolve.
                ProcessBuilder command = new ProcessBuilder("7z", "e", l.getArchiveFile().getFileName(), l.getPath(), "-so")
                        .directory(new File(l.getArchiveFile().getLocation()));

                try {
                    Process p = command.start();
                    BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));

                    String content = "";
                    String firstLine = "";
                    while (true) {
                        String line = r.readLine();
                        if (line == null) {
                            // Every read record gets an entry, with empty content when nothing
                            // matched; records of the same name share one, their contents joined.
                            result.merge(l.getName(), content, String::concat);
                            r.close();
                            break;
                        }
                        // A line with a bracket only becomes the header, even if it names the
                        // account; since the test is a plain contains, account 12 also keeps lines
                        // of account 123, which SDSReading's exact pattern later drops.
                        if (line.contains("[")){
                            firstLine = line;
                        }else if (line.contains("account_id = " + account) && line.contains("PredReserve")) {
                            content += firstLine + line + "\r\n";
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}
