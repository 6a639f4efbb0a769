/*
 * Finds where an Ali video chapter list should resume. One method picks the record to resume, and
 * the record's chapterId and resourceId are then turned into group and child indexes in the
 * chapter and item lists. The index lookups fall back to 0, so an unmatched record opens the first
 * chapter or item. The lookups by resourceId return null instead.
 */
package com.galmetra.android.defaults.els.util;

import com.galmetra.android.defaults.els.domain.AliChapterInfo;
import com.galmetra.android.defaults.els.domain.AliVideoInfo;
import com.galmetra.android.defaults.els.domain.AliplayRecordInfo;

import java.util.List;
import java.util.Objects;

/** Picks the Ali chapter item and record to resume. */
public final class ElsPlayUtil {

    private ElsPlayUtil() {
    }

    /** The record the server marks confirmLearning (the last saved), else the first (the list is never empty). */
    public static AliplayRecordInfo getRecordInfoByComfirmLearning(List<AliplayRecordInfo> records) {
        for (AliplayRecordInfo record : records) {
            if (Boolean.TRUE.equals(record.getConfirmLearning())) {
                return record;
            }
        }
        // The list must hold at least one record, because get(0) on an empty list throws.
        return records.get(0);
    }

    public static int getGroupPositionByChapterId(AliplayRecordInfo record, List<AliChapterInfo> chapters) {
        for (int i = 0; i < chapters.size(); i++) {
            // Objects.equals also treats two null ids as a match.
            if (Objects.equals(record.getChapterId(), chapters.get(i).getChapterId())) {
                return i;
            }
        }
        // Falls back to the first group when no chapter matches.
        return 0;
    }

    public static int getChildPositionByVideoId(AliplayRecordInfo record, List<AliVideoInfo> videos) {
        for (int i = 0; i < videos.size(); i++) {
            if (Objects.equals(record.getResourceId(), videos.get(i).getResourceId())) {
                return i;
            }
        }
        // Falls back to the first child when no item matches.
        return 0;
    }

    public static AliplayRecordInfo getRecordInfoByVideoId(String resourceId, List<AliplayRecordInfo> records) {
        for (AliplayRecordInfo record : records) {
            if (Objects.equals(resourceId, record.getResourceId())) {
                return record;
            }
        }
        // Null, unlike the position lookups, so callers can tell that nothing was found.
        return null;
    }

    /** The item with that resourceId in the given chapter, else in any chapter, else null. */
    public static AliVideoInfo getAliVideoInfoByVideoId(String resourceId, String chapterId, List<AliChapterInfo> chapters) {
        // First match found outside the requested chapter. It is returned only if the requested
        // chapter has no match.
        AliVideoInfo any = null;
        for (AliChapterInfo chapter : chapters) {
            // Every chapter's resource list must be non-null, because the loop iterates it
            // directly.
            for (AliVideoInfo video : chapter.getResourceDTOS()) {
                if (!Objects.equals(resourceId, video.getResourceId())) {
                    continue;
                }
                // Example: resourceId R appears in chapters c1 and c2, and chapterId is c2. The c2
                // item is returned even though c1's copy was seen first.
                if (Objects.equals(chapterId, chapter.getChapterId())) {
                    return video;
                }
                if (any == null) {
                    any = video;
                }
            }
        }
        return any;
    }
}
