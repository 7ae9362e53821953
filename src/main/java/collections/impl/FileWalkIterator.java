/*
 * Lazily yields files from a depth-first walk that keeps a stack of per-directory cursors,
 * computing each value in hasNext and handing it out in next. The state field drives this. Ready
 * holds a computed value, NotReady asks for the next one, Done ends the walk, and Failed marks a
 * computation that is in progress or one that threw.
 */
package collections.impl;

import java.io.File;
import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

import io.FileTreeWalk;

import kotlin.jvm.internal.Intrinsics;

public abstract class FileWalkIterator<T> implements Iterator<T>, KMappedMarker {

    public State state = State.NotReady;

    public T nextValue;

    @Override
    public final boolean hasNext() {
        boolean result = true;
        // Failed here means an earlier computation threw before it finished, so later calls throw
        // IllegalArgumentException instead of resuming on a half-updated stack.
        if (!(this.state != State.Failed)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        switch (this.state) {
            case Ready:
                break;
            case Done:
                result = false;
                break;
            default:
                // Set before computing, so an exception thrown mid-walk leaves the iterator
                // Failed.
                this.state = State.Failed;
                // Requires the instance to be a FileWalkDirectory.
                FileTreeWalk.FileWalkDirectory fileWalkDirectory = (FileTreeWalk.FileWalkDirectory) this;
                File file;
                // 逐层下探，直到找到下一个要返回的文件或遍历结束
                while (true) {
                    FileTreeWalk.FileWalkFile peek = fileWalkDirectory.stack.peek();
                    if (peek == null) {
                        file = null;
                        break;
                    }
                    file = peek.nextFile();
                    // An exhausted cursor is popped so the walk resumes in its parent directory.
                    if (file == null) {
                        fileWalkDirectory.stack.pop();
                        continue;
                    }
                    // A file is returned when it is the cursor's own root, is not a directory, or
                    // the stack already holds maxDepth cursors; any other directory gets a new
                    // cursor pushed, and the loop continues inside it.
                    if (Intrinsics.areEqual(file, peek.root) || !file.isDirectory()
                            || fileWalkDirectory.stack.size() >= fileWalkDirectory.walk.maxDepth) {
                        break;
                    }
                    fileWalkDirectory.stack.push(fileWalkDirectory.enterDirectory(file));
                }
                if (file != null) {
                    fileWalkDirectory.nextValue = file;
                    fileWalkDirectory.state = State.Ready;
                } else {
                    fileWalkDirectory.state = State.Done;
                }
                if (this.state != State.Ready) {
                    result = false;
                }
                break;
        }
        return result;
    }

    @Override
    public final T next() {
        if (hasNext()) {
            // Resetting to NotReady makes the next hasNext compute a fresh value; repeated hasNext
            // calls before next keep returning the same one.
            this.state = State.NotReady;
            return this.nextValue;
        }
        throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
