/*
 * Parses one account's PredReserve entries out of text built by LogArchiveGrepService, keeping
 * only those strictly between start and end.
 */
package am.ucom.services.vta.service;

import am.ucom.services.vta.dto.SDS;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SDSReading {
    private static final String REGEX_SDS_START = "] (.*?)--> PredReserve: cnnId = ([^,]*), account_id = ";
    private static final String REGEX_SDS_END = ", full_reserve =([^,]*), cur_cnn_reserve = ([^,]*), cnn_count = ([^,]*), balance = ([^\\n]*)";

    public static List<SDS> getPrdReserveByAccount(String account, String fileContent, String date, Date start, Date end){
        List<SDS> result = new ArrayList<>();

        // The account is quoted so that it matches literally; groups 3 to 6 capture full_reserve,
        // cur_cnn_reserve, cnn_count and balance.
        Pattern pattern = Pattern.compile(REGEX_SDS_START + Pattern.quote(account) + REGEX_SDS_END);
        Matcher sds_matcher = pattern.matcher(fileContent);

        while (sds_matcher.find()){
            Date dateTime = TimeManager.toDate(date + sds_matcher.group(1).trim(), "yyyyMMdd HH:mm:ss");
            // Both bounds are exclusive, so an entry stamped exactly at start or at end is
            // dropped.
            if (dateTime.after(start) && dateTime.before(end)) {
                SDS sds = new SDS(dateTime, account, sds_matcher.group(3).trim(), sds_matcher.group(4).trim(), sds_matcher.group(5).trim(), sds_matcher.group(6).trim());
                result.add(sds);
            }
        }
        return result;
    }
}
