package com.ixnevex.android.track2.plugin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;

/**
 * Does the build host's part: rewrites every .class file under the folder given as the argument,
 * in place, through AutoTrackClassVisitor. Run it once on fresh compiler output.
 */
public class AutoTrackMain {

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: AutoTrackMain <classes-folder>");
            System.exit(2);
        }
        List<Path> files;
        try (Stream<Path> paths = Files.walk(Paths.get(args[0]))) {
            files = paths.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path file : files) {
            ClassReader reader = new ClassReader(Files.readAllBytes(file));
            // The injected code has no branches, so the frames read stay valid; COMPUTE_MAXS sizes
            // the stacks and the added helpers without loading any class.
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            reader.accept(new AutoTrackClassVisitor(writer), 0);
            Files.write(file, writer.toByteArray());
        }
    }
}
