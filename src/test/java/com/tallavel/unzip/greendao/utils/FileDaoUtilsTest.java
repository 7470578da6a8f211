/*
 * Round-trip tests for the record helpers of the two file tabs, each backed by its own table.
 * ZipFileDaoUtils and UnZipFileDaoUtils are static helpers: insert fills in the bean's id,
 * queryAll lists records in insertion order, and update and delete find a record by its id. The
 * second test checks that a change to one table never shows in the other.
 */
package com.tallavel.unzip.greendao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tallavel.unzip.greendao.bean.UnZipFileBean;
import com.tallavel.unzip.greendao.bean.ZipFileBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileDaoUtilsTest {

    /**
     * This builds a record with fixed field values; the path is only stored, and no file is
     * created for it.
     */
    private static ZipFileBean zip(String name) {
        ZipFileBean bean = new ZipFileBean();
        bean.setFileName(name);
        bean.setFilePath("/s/pack/" + name);
        bean.setFileType("zip");
        bean.setTime(42L);
        bean.setIsDiy(1);
        return bean;
    }

    @Test
    public void recordsRoundTripInInsertionOrderAndChangeByTheirId() {
        // The table must start empty, so records from the other test must not carry over.
        assertTrue(ZipFileDaoUtils.queryAll(new ZipFileBean()).isEmpty());
        ZipFileBean first = zip("first.zip");
        ZipFileBean second = zip("second.zip");
        ZipFileDaoUtils.insertDbBean(first);
        ZipFileDaoUtils.insertDbBean(second);
        // The insert writes the generated id back into the bean passed in.
        assertNotNull(first.getId());

        List<ZipFileBean> all = ZipFileDaoUtils.queryAll(new ZipFileBean());
        assertEquals(2, all.size());
        // Records come back in insertion order: index 0 is first.zip.
        assertEquals("first.zip", all.get(0).getFileName());
        assertEquals("/s/pack/second.zip", all.get(1).getFilePath());
        assertEquals("zip", all.get(1).getFileType());
        assertEquals(42L, all.get(1).getTime());
        assertEquals(1, all.get(1).getIsDiy());

        // The inserted bean itself is updated and deleted later (as the lists do after seeding).
        first.setFileName("renamed.zip");
        // The update finds the record by the id the insert set; the new name is the only change.
        ZipFileDaoUtils.updateDbBean(first);
        // A bean read back by queryAll deletes just as well as the one that was inserted.
        ZipFileDaoUtils.deleteDbBean(all.get(1));
        all = ZipFileDaoUtils.queryAll(new ZipFileBean());
        assertEquals(1, all.size());
        assertEquals("renamed.zip", all.get(0).getFileName());
        // The id does not change on update, so the remaining record is still first.
        assertEquals(first.getId(), all.get(0).getId());
    }

    @Test
    public void theTwoTabsKeepSeparateTables() {
        ZipFileDaoUtils.insertDbBean(zip("packed.zip"));
        UnZipFileBean unzipped = new UnZipFileBean();
        unzipped.setFileName("out");
        unzipped.setFilePath("/s/unpack/out");
        UnZipFileDaoUtils.insertDbBean(unzipped);

        assertEquals(1, ZipFileDaoUtils.queryAll(new ZipFileBean()).size());
        List<UnZipFileBean> unzipList = UnZipFileDaoUtils.queryAll(new UnZipFileBean());
        assertEquals(1, unzipList.size());
        assertEquals("out", unzipList.get(0).getFileName());
        UnZipFileDaoUtils.deleteDbBean(unzipList.get(0));
        assertTrue(UnZipFileDaoUtils.queryAll(new UnZipFileBean()).isEmpty());
        assertEquals(1, ZipFileDaoUtils.queryAll(new ZipFileBean()).size());
    }
}
