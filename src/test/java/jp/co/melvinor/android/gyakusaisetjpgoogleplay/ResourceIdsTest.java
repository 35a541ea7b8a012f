/*
 * Keeps public.xml and R.java in step. It gathers type/name keys from public.xml with a regex,
 * then walks each nested class of R by reflection. A listed field must resolve by name to its own
 * id, and that id must resolve back to package:type/name. An unlisted field must resolve neither
 * way. Listed keys are removed as they are met, so whatever is left names an entry with no R
 * field. Mismatches are gathered as strings, so a single run reports them all.
 */
package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Guards public.xml: each resource it lists sits at the id that R.java gives it, and no other R.java
 * field names a resource of the package.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void shippedResourcesSitAtTheirRJavaIds() throws Exception {
		Set<String> listed = new HashSet<>();
		String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), StandardCharsets.UTF_8);
		// Matches only entries written with type before name, in double quotes.
		Matcher m = Pattern.compile("<public type=\"(\\w+)\" name=\"(\\w+)\"").matcher(xml);
		while (m.find()) {
			listed.add(m.group(1) + "/" + m.group(2));
		}
		// Fails if the regex matched nothing, which would make every check below empty.
		assertTrue(listed.size() > 0);

		Resources res = RuntimeEnvironment.getApplication().getResources();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		List<String> wrong = new ArrayList<>();
		int checked = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			for (Field f : type.getDeclaredFields()) {
				String name = type.getSimpleName() + "/" + f.getName();
				int id = f.getInt(null);
				int byName = res.getIdentifier(f.getName(), type.getSimpleName(), pkg);
				String got;
				try {
					got = res.getResourceName(id);
				} catch (Resources.NotFoundException e) {
					got = null;
				}
				boolean ok = listed.contains(name)
						? byName == id && (pkg + ":" + name).equals(got)
						: byName == 0 && got == null;
				// Counts each listed key once, however many fields share its name.
				if (listed.remove(name)) {
					checked++;
				}
				if (!ok) {
					wrong.add(String.format("%s 0x%08x: by name 0x%08x, at id %s", name, id, byName, got));
				}
			}
		}
		assertEquals("public.xml names no R.java field", new HashSet<String>(), listed);
		assertEquals(new ArrayList<String>(), wrong);
		// At least one listed resource must have been checked.
		assertTrue(checked > 0);
	}
}
