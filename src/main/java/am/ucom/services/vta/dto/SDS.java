/*
 * Data holder for a single reservation log row returned by the reservation endpoint. Lombok
 * generates accessors and both constructors; apart from time, every field is carried as text.
 */
package am.ucom.services.vta.dto;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Setter
@ToString
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class SDS {

    private Date time;
    private String account_id;
    private String full_reserve;
    private String cur_cnn_reserve;
    private String cnn_count;
    private String balance;

}
