/*
 * Command-line tool that copies a jar or zip one entry at a time and rewrites class files so their
 * references to old support-library types point at the AndroidX or Material types instead. The
 * first argument is the input path and the second is the output path. Each entry is read fully
 * into memory. Only entries whose names end in .class go through an ASM ClassRemapper backed by
 * the MAP rules. All other entries are written unchanged, under the same name and in the input's
 * order.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * What Gradle's Jetifier does for an AAR built against the old support library: rewrites its
 * classes' references to the AndroidX classes that replaced them. Usage: Jetify IN.jar OUT.jar
 */
public class Jetify {
    /**
     * Rules are tried in order and the first prefix that matches wins, so a narrow rule must sit
     * above a broader one with the same start. For example,
     * android/support/v4/view/ViewPager$OnPageChangeListener matches the ViewPager rule and
     * becomes androidx/viewpager/widget/ViewPager$OnPageChangeListener, not a name under
     * androidx/core/view/.
     */
    private static final String[][] MAP = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/view/", "androidx/core/view/"},
            {"android/support/v4/content/", "androidx/core/content/"},
            {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
            {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
            {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
    };

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] rule : MAP) {
                    // The part after the matched prefix is kept as is, including any nested-class
                    // suffix after $. Names that match no rule are returned unchanged.
                    if (name.startsWith(rule[0])) return rule[1] + name.substring(rule[0].length());
                }
                return name;
            }
        };
        Path out = Paths.get(args[1]);
        try (ZipFile in = new ZipFile(args[0]); ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry entry : java.util.Collections.list(in.entries())) {
                byte[] bytes;
                try (InputStream stream = in.getInputStream(entry)) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    stream.transferTo(buffer);
                    bytes = buffer.toByteArray();
                }
                if (entry.getName().endsWith(".class")) {
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0);
                    bytes = writer.toByteArray();
                }
                // Only the entry name is carried over; the input entry's time and other metadata
                // are not copied.
                zip.putNextEntry(new ZipEntry(entry.getName()));
                zip.write(bytes);
                zip.closeEntry();
            }
        }
    }
}
