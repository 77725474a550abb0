package app.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Iterator;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.AbstractIterator;
import kotlin.io.AccessDeniedException;
import kotlin.io.FileWalkDirection;

/**
 * A file tree walk is a traversal of a file tree, such that every time a directory is encountered,
 * the traversal descends into that directory.
 *
 * There are several parameters which can be used to control the walking behaviour:
 *
 * Direction. The file tree can be walked in top-down or post fix (bottom-up) order. In the first
 * case, a directory is visited before its files are visited. In the second case, files in a
 * directory are visited before the directory.
 *
 * Maximum depth. The maximum number of levels of directories to walk down, until reaching a file.
 * Infinite depth by default.
 *
 * Filter. Called for a directory before it is walked; when it returns false the directory is skipped.
 *
 * Function called once all entries of a directory have been returned.
 *
 * Function called on error when entering a directory. This function is only called if it is not
 * possible to read the directory content.
 */
public final class FileTreeWalk implements Sequence<File> {
	
	public final File start;
	public final FileWalkDirection direction;
	public final Callback1<File, Boolean> filter;
	public final Callback1<File, UnitType> onEnter;
	public final Callback2<File, IOException, UnitType> onFail;
	public final int maxDepth;
	
	public FileTreeWalk(File start, FileWalkDirection direction) {
		// Mask 32 has bit 0x20 set, so maxDepth becomes Integer.MAX_VALUE. Bit 2 is clear, so the
		// given direction is kept.
		this(start, direction, null, null, null, 0, 32, null);
	}
	
	@Override public Iterator<File> iterator() {
		return new FileIterator();
	}
	
	@SuppressWarnings("unchecked") public FileTreeWalk(File start, FileWalkDirection direction,
			Callback1<? super File, Boolean> filter, Callback1<? super File, UnitType> onEnter, Callback2<? super File, ? super IOException, UnitType> onFail, int maxDepth) {
		this.start = start;
		this.direction = direction;
		// These casts are unchecked. The callbacks are only ever invoked with File and IOException
		// arguments.
		this.filter = (Callback1<File, Boolean>) filter;
		this.onEnter = (Callback1<File, UnitType>) onEnter;
		this.onFail = (Callback2<File, IOException, UnitType>) onFail;
		this.maxDepth = maxDepth;
	}
	
	public FileTreeWalk(File start, FileWalkDirection direction,
			Callback1 filter, Callback1 onEnter, Callback2 onFail, int maxDepth, int mask, DefaultMarker defaultMarker) {
		// Mask bit 2 forces TOP_DOWN, and bit 0x20 replaces maxDepth with Integer.MAX_VALUE.
		this(start,(mask	& 2) !=	0 ?	FileWalkDirection.TOP_DOWN : direction, filter ,onEnter , onFail, ( mask &	0x20 )	!= 0 ? Integer.MAX_VALUE : maxDepth);
	}
	
	public abstract static class FileNode {
		
		public final File root;
		
		// Returns next File. Returns null if there is no next File.
		public abstract File next();
		
		public FileNode(File root) {
			super();
			Intrinsics.checkNotNullParameter(root, "root");
			this.root = root;
		}
		
		public final File getRoot() {
			return this.root;
		}
	}
	
	public abstract static class DirectoryNode extends FileTreeWalk.FileNode {
		
		public DirectoryNode(File rootDir) {
			super(rootDir);
			Intrinsics.checkNotNullParameter(rootDir, "rootDir");
		}
	}
	
	public final class FileIterator extends AbstractIterator<File> {
		
		public final ArrayDeque<FileTreeWalk.FileNode> stack;
		
		public FileIterator() {
			this.stack = new ArrayDeque<>();
			// A start that is neither a directory nor a file, such as a missing path, gives an
			// empty walk.
			if (FileTreeWalk.this.start.isDirectory()) {
				this.stack.push(this.createNode(FileTreeWalk.this.start));
			}
			else if (FileTreeWalk.this.start.isFile()) {
				this.stack.push(new SingleFileNode(FileTreeWalk.this.start));
			}
			else {
				this.done();
			}
		}
		
		/**
		 * Returns null once the stack is empty. A node returning null is exhausted and gets
		 * popped. A directory child gets its own node, so that node returns it on a later pass.
		 */
		public final File nextFile() {
			File nextChild;
			while (true) {
				FileTreeWalk.FileNode top = this.stack.peek();
				if (top == null) {
					return null;
				}
				nextChild = top.next();
				if (nextChild == null) {
					this.stack.pop();
				}
				else {
					// The root check stops a node from being pushed again for the directory its
					// own node just returned. Once the stack holds maxDepth nodes, a directory is
					// returned as a plain entry and never entered. Example: with maxDepth 1,
					// subdirectories of the start are listed but not walked.
					if (Intrinsics.areEqual(nextChild, top.getRoot()) || !nextChild.isDirectory() ||
							this.stack.size() >= FileTreeWalk.this.maxDepth) {
						break;
					}
					this.stack.push(this.createNode(nextChild));
				}
			}
			return nextChild;
		}
		
		public final FileTreeWalk.DirectoryNode createNode(File file) {
			FileTreeWalk.DirectoryNode directoryNode;
			switch (FileTreeWalk.this.direction) {
				case TOP_DOWN:
					directoryNode = new TopDownNode(file);
					break;
				case BOTTOM_UP:
					directoryNode = new BottomUpNode(file);
					break;
				default:
					throw new NoWhenBranchMatchedException();
			}
			return directoryNode;
		}
		
		@Override
		public void computeNext() {
			File nextFile = this.nextFile();
			if (nextFile != null) {
				this.setNext(nextFile);
			} else {
				this.done();
			}
		}
		
		// Visit children before visiting parent
		public final class BottomUpNode extends FileTreeWalk.DirectoryNode {
			
			public boolean rootVisited;
			public File[] children;
			public int childIndex;
			public boolean failed;
			
			public BottomUpNode(File rootDir) {
				super(rootDir);
				Intrinsics.checkNotNullParameter(rootDir, "rootDir");
			}
			
			@Override
			public File next() {
				// The filter only sees directories. A rejected directory is returned neither as an
				// entry nor with its contents.
				if (!failed && FileIterator.BottomUpNode.this.children == null) {
					Callback1 filter = FileTreeWalk.this.filter;
					if (filter != null) {
						if (!(boolean) filter.invoke((File) getRoot())) {
							return null;
						}
					}
					FileIterator.BottomUpNode.this.children = getRoot().listFiles();
					if (FileIterator.BottomUpNode.this.children == null) {
						Callback2 onFail = FileTreeWalk.this.onFail;
						if (onFail != null) {
							onFail.invoke((File) getRoot(), (IOException) new AccessDeniedException(getRoot(), null, "Cannot list files in a directory"));
						}
						// Marks the failure so the listing is not retried. The directory itself is
						// still returned after onFail.
						FileIterator.BottomUpNode.this.failed = true;
					}
				}
				if (FileIterator.BottomUpNode.this.children != null) {
					int index = FileIterator.BottomUpNode.this.childIndex;
					File[] array = FileIterator.BottomUpNode.this.children;
					Intrinsics.checkNotNull(array);
					if (index < array.length) {
						File[] array2 = FileIterator.BottomUpNode.this.children;
						Intrinsics.checkNotNull(array2);
						return array2[FileIterator.BottomUpNode.this.childIndex++];
					}
				}
				if (!FileIterator.BottomUpNode.this.rootVisited) {
					FileIterator.BottomUpNode.this.rootVisited = true;
					return getRoot();
				}
				// Runs once, after the children and then the directory itself have been returned,
				// because the iterator pops the node when it returns null.
				Callback1 onEnter = FileTreeWalk.this.onEnter;
				if (onEnter != null) {
					onEnter.invoke((File) getRoot());
				}
				return null;
			}
		}
		
		// Visit parent before visiting children
		public final class TopDownNode extends FileTreeWalk.DirectoryNode {
			
			public boolean rootVisited;
			public File[] children;
			public int childIndex;
			
			public TopDownNode(File rootDir) {
				super(rootDir);
				Intrinsics.checkNotNullParameter(rootDir, "rootDir");
			}
			
			@Override
			public File next() {
				// The filter is checked before the directory is returned, so a rejected directory
				// never appears.
				if (!FileIterator.TopDownNode.this.rootVisited) {
					Callback1 filter = FileTreeWalk.this.filter;
					if (filter != null) {
						if (!(boolean) filter.invoke((File) getRoot())) {
							return null;
						}
					}
					FileIterator.TopDownNode.this.rootVisited = true;
					return getRoot();
				} else if (FileIterator.TopDownNode.this.children != null && FileIterator.TopDownNode.this.childIndex >= FileIterator.TopDownNode.this.children.length) {
					Callback1 onEnter = FileTreeWalk.this.onEnter;
					if (onEnter != null) {
						onEnter.invoke((File) getRoot());
					}
					return null;
				} else {
					if (FileIterator.TopDownNode.this.children == null) {
						FileIterator.TopDownNode.this.children = getRoot().listFiles();
						if (FileIterator.TopDownNode.this.children == null) {
							Callback2 onFail = FileTreeWalk.this.onFail;
							if (onFail != null) {
								onFail.invoke((File) getRoot(), (IOException) new AccessDeniedException(getRoot(), null, "Cannot list files in a directory"));
							}
						}
						// An unreadable directory (after onFail) and an empty one end the same
						// way: onEnter runs and no children are returned.
						File[] array2 = FileIterator.TopDownNode.this.children;
						if (array2 != null && array2.length != 0) {
							return array2[FileIterator.TopDownNode.this.childIndex++];
						}
						Callback1 onEnter = FileTreeWalk.this.onEnter;
						if (onEnter != null) {
							onEnter.invoke((File) getRoot());
						}
						return null;
					}
					File[] array3 = FileIterator.TopDownNode.this.children;
					Intrinsics.checkNotNull(array3);
					return array3[FileIterator.TopDownNode.this.childIndex++];
				}
			}
		}
		
		/**
		 * Lets a plain file as start be returned exactly once. The filter is never applied to it.
		 */
		public final class SingleFileNode extends FileTreeWalk.FileNode {
			
			public boolean visited;
			
			public SingleFileNode(File rootFile) {
				super(rootFile);
				Intrinsics.checkNotNullParameter(rootFile, "rootFile");
			}
			
			@Override
			public File next() {
				if (FileIterator.SingleFileNode.this.visited) {
					return null;
				}
				FileIterator.SingleFileNode.this.visited = true;
				return getRoot();
			}
		}
	}
}
