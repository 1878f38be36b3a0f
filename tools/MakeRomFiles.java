/*
 * Copies every file under etc to system/etc and draws each picture line of res/frames.txt as a PNG
 * into a map sorted by name. It then zips each direct subfolder of res to res/<folder>.zip, adding
 * the pictures named under that folder and removing them from the map. Last, it writes the
 * pictures still in the map straight into res. The map is shared state: it must be filled before
 * the zips are made and emptied of zipped pictures before the last loop.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Build step (tools/prepare.sh): makes the ROM's files, from their plain sources in stubs/rom, into the tree
 * the phone has under /system: etc/ as it is, and res/<folder>.zip from each folder of stubs/rom/res with the
 * pictures that stubs/rom/res/frames.txt lists for it; the listed pictures outside a folder go to res/.
 * Usage: java tools/MakeRomFiles.java stubs/rom build/rom
 */
public class MakeRomFiles {
    public static void main(String[] args) throws IOException {
        Path source = Paths.get(args[0]);
        Path system = Paths.get(args[1], "system");
        Path res = system.resolve("res");
        Files.createDirectories(res);
        Files.createDirectories(system.resolve("etc"));
        for (Path file : files(source.resolve("etc"))) {
            // Files in nested folders of etc are copied flat, by file name alone, so of two files
            // with the same name only the later in sorted path order is kept.
            Files.copy(file, system.resolve("etc").resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
        Map<String, byte[]> pictures = new TreeMap<>();
        for (String line : Files.readAllLines(source.resolve("res/frames.txt"))) {
            // A blank line splits to one empty field, so it is skipped along with any other line
            // that lacks exactly four fields. A line whose name starts with # is a comment.
            String[] field = line.trim().split("\\s+");
            if (field.length == 4 && !field[0].startsWith("#")) {
                // The colour loses its first character and the rest is read as hex, so
                // ring/dot.png disc 48 #ff8000 draws a 48x48 orange disc. When a name repeats, its
                // last line wins.
                pictures.put(field[0],
                        draw(field[1], Integer.parseInt(field[2]), Integer.parseInt(field[3].substring(1), 16)));
            }
        }
        List<Path> folders;
        try (Stream<Path> list = Files.list(source.resolve("res"))) {
            folders = list.filter(Files::isDirectory).collect(Collectors.toList());
        }
        for (Path folder : folders) {
            // With folder ring, picture ring/dot.png goes into ring.zip as dot.png.
            String prefix = folder.getFileName() + "/";
            Path zipFile = res.resolve(folder.getFileName() + ".zip");
            try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(zipFile))) {
                for (Path file : files(folder)) {
                    put(zip, folder.relativize(file).toString(), Files.readAllBytes(file));
                }
                for (Iterator<Map.Entry<String, byte[]>> it = pictures.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, byte[]> picture = it.next();
                    if (picture.getKey().startsWith(prefix)) {
                        put(zip, picture.getKey().substring(prefix.length()), picture.getValue());
                        // Removing claimed pictures keeps them out of the loose files written
                        // below.
                        it.remove();
                    }
                }
            }
        }
        // The names left keep their full path under res, so any folder part of a name must already
        // exist there.
        for (Map.Entry<String, byte[]> picture : pictures.entrySet()) {
            Files.write(res.resolve(picture.getKey()), picture.getValue());
        }
    }

    /**
     * The walk is recursive and sorted, so entries come in the same order on every run.
     */
    static List<Path> files(Path folder) throws IOException {
        try (Stream<Path> walk = Files.walk(folder)) {
            return walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
    }

    static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** One solid disc or square filling a transparent size x size picture, as PNG. */
    static byte[] draw(String shape, int size, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(rgb));
        // Any shape other than exactly disc draws a square.
        if (shape.equals("disc")) {
            graphics.fillOval(0, 0, size, size);
        } else {
            graphics.fillRect(0, 0, size, size);
        }
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
