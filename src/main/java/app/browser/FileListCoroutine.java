/*
 * Fetches the camera's file lists for the requested group numbers and stores one FileEntry list
 * per group in the view model's filesByPage map. The connected flag is posted true at the start
 * and false at the end. On NOVATEK one command per group returns the whole list, which the view
 * model parses. Other vendors return comma-separated names, and each name then needs a separate
 * info request for its date, size and duration. The total entry count goes to the Files crash key.
 * Failures broadcast a disconnect or post isEmpty, and a cancelled job resets progress to 0.
 */
package app.browser;

import app.device.DeviceConfig;
import app.media.FileEntry;
import app.net.Analytics;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.text.StringsKt;

@DebugMetadata(c = "com.evlatra.cvr.browser.BrowserViewModel$getFileList$1", f = "BrowserViewModel.kt", l = {}, m = "invokeSuspend")
public final class FileListCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FileListViewModel viewModel;
    public final Integer[] $pageNumbers;

    public FileListCoroutine(FileListViewModel viewModel, Integer[] pageNumbers, Continuation<? super FileListCoroutine> continuation) {
        // The arity of 2 matches the two arguments that invoke receives.
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
        this.$pageNumbers = pageNumbers;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new FileListCoroutine(viewModel, $pageNumbers, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object o1, Object o2) {
        Continuation continuation = (Continuation) o2;
        return ((FileListCoroutine) (Continuation) create(o1, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object o) {
        ResultKt.throwOnFailure(o);

        viewModel.connected.postValue(Boolean.TRUE);

        /* NOVATEK devices return the whole list of a group in one response. */
        if (Intrinsics.areEqual(DeviceConfig.INSTANCE.vendor, "NOVATEK")) {
            Integer numCount;
            FileListViewModel bvm = viewModel;
            Integer[] groupNums = $pageNumbers;

            // The view model's failed flag is cleared before each NOVATEK fetch.
            bvm.failed = false;

            int count = 0;
            try {
                int len;
                int i1;

                // Groups are processed in array order. A failure at one group keeps the lists
                // already stored for earlier groups.
                for (len = groupNums.length, i1 = 0; i1 < len; i1++) {
                    int groupNumber = groupNums[i1].intValue();

                    /* Get raw response string for file group and update file map. */
                    String response = bvm.sendCommand(bvm.buildCommand("GET_FILE_LIST"), String.valueOf(groupNumber), "");
                    // parseFileNames splits the raw response, parseEntries turns the names into
                    // entries, and put replaces any list already held for that group.
                    bvm.filesByPage.put(groupNumber, bvm.parseEntries(bvm.parseFileNames(response, groupNumber), groupNumber));

                    ArrayList<FileEntry> files = bvm.filesByPage.get(groupNumber);
                    numCount = (files == null ? null : files.size());
                    // This check throws if the map holds no list for the group, and the catch
                    // below turns that into a disconnect broadcast.
                    Intrinsics.checkNotNull(numCount);
                    count = count + numCount.intValue();
                }
                // The crash key is set only after every group has succeeded.
                Analytics.INSTANCE.setCrashKey("Files", String.valueOf(count));
            } catch (Exception e) {
                // Any NOVATEK failure is reported as a camera disconnect, and connected is still
                // posted false at the end.
                bvm.broadcastEvent("ACTION_CAMERA_DISCONNECT");
            }
        }

        else {
            FileListViewModel bvm = viewModel;
            Integer[] groupNums = $pageNumbers;
            Objects.requireNonNull(bvm);

            int fileCount = 0;
            try {
                // The info command is built once and reused for every file in every group.
                String fileInfoCommand = bvm.buildCommand("GET_FILE_INFO");
                /* For each group specified */
                int len;
                int i;
                for (len = groupNums.length, i = 0; i < len; i = i + 1) {
                    /* Group 0 uses the normal list command, the others the protected one */
                    int groupNum = groupNums[i].intValue();
                    // The group number itself is never sent, so every nonzero number asks for the
                    // same protected list.
                    String groupName = groupNum == 0 ? "GET_FILE_LIST" : "GET_PROTECTED_FILE_LIST";

                    /* Get comma separated list of file names from camera. */
                    String fileNames = bvm.sendCommand(bvm.buildCommand(groupName), "", "");

                    /* Create an empty mutable list of file entries */
                    ArrayList<FileEntry> files = new ArrayList<>();
                    // With a limit of 0 every field is kept. For example, "a,b" gives [a, b], and
                    // an empty response gives a single blank element, which the check below treats
                    // as no files.
                    List<String> list = StringsKt.split(fileNames, new String[]{","}, false, 0);

                    /* A response of 0, -1, -2 or a blank first element means no files;
                     * -2 is treated as an error.
                     */
                    if (Intrinsics.areEqual(fileNames, "0") || Intrinsics.areEqual(fileNames, "-1") || Intrinsics.areEqual(fileNames, "-2") || Intrinsics.areEqual(list.get(0), "")) {
                        // Only -2 aborts: the throw reaches the generic catch, which posts isEmpty
                        // and skips the remaining groups. A response of 0, -1 or blank stores an
                        // empty list and moves to the next group.
                        if (Intrinsics.areEqual(fileNames, "-2")) {
                            throw new Exception();
                        }
                    }

                    /* Otherwise iterate through the file names */
                    else {
                        // The posted count is the number of names, including names whose metadata
                        // later turns out missing.
                        bvm.fileCount.postValue(list.size());
                        Iterator<String> nameIterator = list.iterator();
                        int processedCount = 0;
                        while (nameIterator.hasNext()) {
                            String fileName = nameIterator.next();

                            /* Retrieve the additional metadata for each file entry */
                            String command = fileInfoCommand;

                            /* Group 0 files are in N-VIDEO, the others in P-VIDEO. */
                            String prefix = groupNum == 0 ? "N-VIDEO" : "P-VIDEO";

                            // The path uses one backslash, for example N-VIDEO\name. The reply
                            // fields are date, size in bytes and duration in seconds, in that
                            // order.
                            List fileMetaData = StringsKt.split(bvm.sendCommand(command, "", prefix + "\\" + fileName), new String[]{","}, false, 0);

                            /* If the file information is available, parse it and
                             * add the FileEntry to the files list.
                             */
                            if (fileMetaData.size() > 1) {
                                long sizeInBytes = Long.parseLong((String) fileMetaData.get(1));
                                String date = (String) fileMetaData.get(0);
                                // The duration arrives in seconds, so a value of 30 becomes 30000
                                // ms. A field that is not a number throws, and the generic catch
                                // posts isEmpty.
                                int durationInMs = Integer.parseInt((String) fileMetaData.get(2)) * 1000;

                                files.add(new FileEntry(fileName, null, sizeInBytes, groupNum, date, durationInMs, DeviceConfig.INSTANCE.vendor));

                                /* Publish progress for the normal video group */
                                processedCount++;
                                if (groupNum == 0) {
                                    // The posted value counts only the entries added so far in
                                    // group 0, so names skipped for missing metadata do not
                                    // advance it.
                                    bvm.progress.postValue(Integer.valueOf(processedCount));
                                }
                            }

                            /* Stop processing once the request job is cancelled. */
                            if (bvm.job.isCancelled()) {
                                throw new InterruptedException();
                            }
                        }
                    }
                    // The list is stored even when it is empty, which replaces any older entries
                    // for the group.
                    bvm.filesByPage.put(groupNum, files);
                    ArrayList<FileEntry> files2 = bvm.filesByPage.get(groupNum);
                    Integer packCount = (files2 == null ? null : files2.size());
                    Intrinsics.checkNotNull(packCount);
                    fileCount = fileCount + packCount.intValue();
                }
                // For example, 12 normal files and 3 protected files give "15".
                Analytics.INSTANCE.setCrashKey("Files", String.valueOf(fileCount));
            }
            /* If we are interrupted, reset the progress */
            catch (InterruptedException e) {
                // No crash key is set here, and the lists stored before the interruption remain in
                // filesByPage.
                bvm.progress.postValue(Integer.valueOf(0));
            }
            catch (Exception e) {
                bvm.isEmpty.postValue(Boolean.TRUE);
            }
        }

        // Both branches catch their failures, so this line is reached on success and on failure
        // alike.
        viewModel.connected.postValue(Boolean.FALSE);
        return Unit.INSTANCE;
    }
}
