package io;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Iterator;

import collections.impl.FileWalkIterator;

/**
 * Walks a file tree top-down: each directory is returned before its contents, down to maxDepth
 * levels below start.
 */
public final class FileTreeWalk implements Iterable<File> {
    public final File start;
    public final int maxDepth;

    public FileTreeWalk(File start, int maxDepth) {
        this.start = start;
        this.maxDepth = maxDepth;
    }

    @Override
    public Iterator<File> iterator() {
        return new FileWalkDirectory(this);
    }

    /** The walk's iterator: a stack of the directories being listed, the deepest on top. */
    public static final class FileWalkDirectory extends FileWalkIterator<File> {
        public final ArrayDeque<FileWalkFile> stack = new ArrayDeque<>();
        public final FileTreeWalk walk;

        public FileWalkDirectory(FileTreeWalk walk) {
            this.walk = walk;
            stack.push(new FileWalkFile(walk.start));
        }

        public FileWalkFile enterDirectory(File directory) {
            return new FileWalkFile(directory);
        }
    }

    /** One level of the walk: its root first, then each entry of the root directory. */
    public static final class FileWalkFile {
        public final File root;
        private boolean rootReturned;
        private File[] children;
        private int index;

        public FileWalkFile(File root) {
            this.root = root;
        }

        public File nextFile() {
            if (!rootReturned) {
                rootReturned = true;
                return root;
            }
            if (children == null) {
                File[] listed = root.listFiles();
                children = listed == null ? new File[0] : listed;
            }
            return index < children.length ? children[index++] : null;
        }
    }
}
