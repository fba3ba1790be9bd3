package valvirel.main;

import org.junit.Test;

/** The start: launches ValviRel against the game host stand-in and prints its screen. mvn -B test -Dtest=Start */
public class Start extends Hosted {

	@Test
	public void start() throws Exception {
		// Asserts nothing; it passes whenever launch returns and only prints.
		System.out.println(screen(launch()));
	}
}
