/*
 * Keeps the stored index of log archives in step with the folders on disk. indexingFile compares
 * one location's stored files with its folder listing and saves new archives together with the
 * records read from their 7z listing. It flags vanished files as unavailable, and
 * deleteUnavailableFiles or the next indexingFile run then removes them. LogArchiveGrepService
 * later extracts and searches the records saved here.
 */
package am.ucom.services.vta.service;

import am.ucom.services.vta.model.LogArchiveFile;
import am.ucom.services.vta.model.LogArchiveFileRecord;
import am.ucom.services.vta.model.LogArchiveFileRepository;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LogArchiveScanner {

    @Autowired
    LogArchiveFileRepository logArchiveFileRepository;

    /**
     * Removes flagged files of every location, whereas indexingFile only removes those of its own
     * location.
     */
    public void deleteUnavailableFiles(){
        List<LogArchiveFile> logArchiveFiles = logArchiveFileRepository.findAll();
        for (LogArchiveFile l : logArchiveFiles){
            if (!l.isAvailable()){
                logArchiveFileRepository.delete(l);
            }
        }
    }

    /**
     * Syncs the stored files of this location, and only those, with the folder. Unavailable ones
     * are deleted, and known ones still on disk are kept. New ones are listed and saved. Known ones
     * no longer on disk are marked unavailable, so a later run deletes them.
     */
    public void indexingFile(String location, String index){
        // Available stored files are keyed by name, and each one found on disk is taken out, so
        // what remains afterwards is stored but gone from the folder.
        List<LogArchiveFile> logArchiveFiles = logArchiveFileRepository.findByLocation(location);
        Map<String, LogArchiveFile> logArchiveFileMap = new HashMap<>();
        for (LogArchiveFile l : logArchiveFiles){
            if (l.isAvailable()) {
                logArchiveFileMap.put(l.getFileName(), l);
            }else {
                logArchiveFileRepository.delete(l);
            }
        }

        File folder = new File(location);
        // A location that isn't a readable directory (listFiles gives null) is skipped, its stored
        // files left as they are.
        File[] listOfFiles = folder.listFiles();
        if (listOfFiles == null) {
            return;
        }

        for (int i = 0; i < listOfFiles.length; i++) {
            if (listOfFiles[i].isFile() && listOfFiles[i].getName().startsWith(index)) {
                LogArchiveFile logArchiveFile = logArchiveFileMap.get(listOfFiles[i].getName());
                if (logArchiveFile != null) {
                    logArchiveFileMap.remove(listOfFiles[i].getName());
                } else {
                    // Characters 9 to 18 of the name must hold a yyyy-MM-dd date; a matching name
                    // shorter than 19 characters throws StringIndexOutOfBoundsException, which
                    // ends the run for the files not yet handled.
                    Date date = TimeManager.toDate(listOfFiles[i].getName().substring(9,19), "yyyy-MM-dd");
                    LogArchiveFile logArchiveFileTemp = new LogArchiveFile(location, listOfFiles[i].getName(), date, true, null);
                    List<LogArchiveFileRecord> logArchiveFileRecordList = getLogArchiveFileRecordsFromArchive(logArchiveFileTemp);
                    // A file whose listing failed isn't saved, so the next run lists it again.
                    if (logArchiveFileRecordList != null) {
                        logArchiveFileTemp.setRecord(logArchiveFileRecordList);
                        logArchiveFileRepository.save(logArchiveFileTemp);
                    }
                }
            }
        }

        if (!logArchiveFileMap.isEmpty()){
            makeLogArchiveFileUnavailable(logArchiveFileMap);
        }
    }

    private void makeLogArchiveFileUnavailable(Map<String, LogArchiveFile> logArchiveFileMap){
        for (Map.Entry<String, LogArchiveFile> entry : logArchiveFileMap.entrySet()){
            // Leftovers are flagged by file name rather than deleted, so their stored records stay
            // until the next cleanup.
            logArchiveFileRepository.updateLogArchiveFileAvailability(entry.getKey(), false);
        }
    }


    /**
     * Builds one record, with no end time, for each listing line that names both Backup_Logs and
     * acs_log, and links it to the given file.
     */
    private List<LogArchiveFileRecord> getLogArchiveFileRecordsFromArchive(LogArchiveFile logArchiveFile){
        ProcessBuilder command = new ProcessBuilder("7z", "l", logArchiveFile.getFileName(), "-so")
                .directory(new File(logArchiveFile.getLocation()));

        List<LogArchiveFileRecord> logArchiveFileRecordList = new ArrayList<>();

        try {
            Process p = command.start();
            BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while(true) {
                String line = r.readLine();
                if (line == null) {
                    r.close();
                    break;
                }
                if (line.contains("Backup_Logs") && line.contains("acs_log")) {
                    // The path runs from Backup_Logs to the end of the line and the name from
                    // acs_log to the end; for acs_log, fourteen digits, then .log, stripping both
                    // parts leaves the digits, parsed as the record's start.
                    String path = line.substring(line.indexOf("Backup_Logs"));
                    String name = line.substring(line.indexOf("acs_log"));
                    Date startDate = TimeManager.toDate(name.replace("acs_log", "").replace(".log", ""),
                            "yyyyMMddHHmmss");
                    LogArchiveFileRecord logArchiveFileRecord = new LogArchiveFileRecord(path, name, startDate, null, null, logArchiveFile);
                    logArchiveFileRecordList.add(logArchiveFileRecord);
                }
            }
        }catch (IOException e) {
            // On failure, null is returned, so the file isn't saved.
            e.printStackTrace();
            logArchiveFileRecordList = null;
        }
        return logArchiveFileRecordList;
    }

}
