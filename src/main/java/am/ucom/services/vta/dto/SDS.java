package am.ucom.services.vta.dto;

import java.beans.ConstructorProperties;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Setter
@ToString
@Getter
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"time", "account_id", "full_reserve", "cur_cnn_reserve", "cnn_count", "balance"})))
@NoArgsConstructor
public class SDS {

    private Date time;
    private String account_id;
    private String full_reserve;
    private String cur_cnn_reserve;
    private String cnn_count;
    private String balance;

}
