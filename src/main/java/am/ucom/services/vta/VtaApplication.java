/*
 * Boots the Spring application from main; enabling scheduling is what lets its cron-driven jobs,
 * such as nightly indexing, fire.
 */
package am.ucom.services.vta;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
public class VtaApplication {

    public static void main(String[] args) {
        SpringApplication.run(VtaApplication.class, args);
    }

}
