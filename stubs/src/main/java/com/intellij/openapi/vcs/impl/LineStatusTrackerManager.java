// IDE host API stand-in.
package com.intellij.openapi.vcs.impl;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.util.ExecUtil;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.ex.LineStatusTracker;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class LineStatusTrackerManager {
  /** Document lines line1 to line2 (exclusive) differ from the committed ones; an empty range is where lines were deleted. */
  public record Range(int line1, int line2) { }

  private record Tracker(List<Range> ranges) implements LineStatusTracker<Range> {
    @Override
    public List<Range> getRanges() { return ranges; }

    @Override
    public Range getRangeForLine(int line) {
      return ranges.stream().filter(r -> r.line1 <= line && line < Math.max(r.line2, r.line1 + 1)).findFirst().orElse(null);
    }
  }

  public static LineStatusTrackerManager getInstance(Project project) { return project.getService(LineStatusTrackerManager.class); }

  /** Compares the document with the file at the HEAD of its git repository; null when git has no such file. */
  public LineStatusTracker<?> getLineStatusTracker(VirtualFile file) {
    VirtualFile root = file.getParent();
    while (root != null && root.findChild(".git") == null) root = root.getParent();
    if (root == null) return null;
    try {
      Path dir = root.toNioPath();
      ProcessOutput git = ExecUtil.execAndGetOutput(new GeneralCommandLine("git").withParameters(
        "-C", dir.toString(), "show", "HEAD:" + dir.relativize(file.toNioPath()).toString().replace('\\', '/')));
      if (git.getExitCode() != 0) return null;
      return new Tracker(diff(git.getStdout().split("\n", -1), FileDocumentManager.getInstance().getDocument(file).getText().split("\n", -1)));
    }
    catch (IOException e) {
      return null;
    }
  }

  /** The changed runs of lines along a longest common subsequence of the two versions. */
  private static List<Range> diff(String[] old, String[] now) {
    int[][] common = new int[old.length + 1][now.length + 1];
    for (int i = old.length - 1; i >= 0; i--) {
      for (int j = now.length - 1; j >= 0; j--) {
        common[i][j] = old[i].equals(now[j]) ? common[i + 1][j + 1] + 1 : Math.max(common[i + 1][j], common[i][j + 1]);
      }
    }
    List<Range> ranges = new ArrayList<>();
    int i = 0, j = 0, start = -1;
    while (i < old.length || j < now.length) {
      if (i < old.length && j < now.length && old[i].equals(now[j])) {
        if (start >= 0) ranges.add(new Range(start, j));
        start = -1;
        i++;
        j++;
      }
      else {
        if (start < 0) start = j;
        if (j < now.length && (i == old.length || common[i][j + 1] >= common[i + 1][j])) j++;
        else i++;
      }
    }
    if (start >= 0) ranges.add(new Range(start, j));
    return ranges;
  }
}
