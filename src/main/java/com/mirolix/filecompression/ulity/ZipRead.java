package com.mirolix.filecompression.ulity;

import com.mirolix.filecompression.model.FileModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipRead {
    private final static String TAG = "file";


    /**
     * A directory is scanned one level deep. Each child goes to display(File), so a subdirectory
     * or a non-zip child adds no entries.
     */
    public static List<FileModel> display(String filename)
    {
        List<FileModel> modelList;

        File file = new File(filename);
        if(file.isDirectory()){
            modelList = new ArrayList<>();
            File[] list = file.listFiles();
            for(int i=0;list!=null&&i<list.length;i++)
            {
                List<FileModel> models = ZipRead.display(list[i]);
                modelList.addAll(models);
            }
        }else{
            modelList = ZipRead.display(file);
        }
        return modelList;
    }


    /**
     * Returns one FileModel per entry, with FilePath left unset. The size is the uncompressed
     * size, or -1 when the archive does not record it. A non-zip or unreadable file yields an
     * empty list, or only the entries read before the error.
     */
    public static List<FileModel> display(File file) {


        List<FileModel> fileModelList = new ArrayList<>();
        try (ZipFile zip = new ZipFile(file)) {
            for(Enumeration<? extends ZipEntry> entries = zip.entries();
                entries.hasMoreElements();)
            {
                FileModel model = new FileModel();

                ZipEntry ze = entries.nextElement();
                BufferedReader br = new BufferedReader(new InputStreamReader(zip.getInputStream(ze)));

                model.setFileTime(GetFileUtils.getDateToString(ze.getTime()));
                model.setFileName(ze.getName());
                model.setFileType(GetFileUtils.getExtensionName(ze.getName()));
                model.setFileSize(String.valueOf(ze.getSize()));

                fileModelList.add(model);

                br.close();
            }
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileModelList;
    }

    /**
     * The entry name is added before its data is read, so it is still returned when reading fails
     * with a caught IOException. Reading through to the end surfaces a corrupt entry as that
     * exception. A name that is not in the archive gives an empty list.
     */
    public static List<String> display(File file,String entryname) {

        List<String> fileName = new ArrayList<>();
        // Closing the ZipFile also closes the entry stream the reader reads, even when reading
        // throws.
        try (ZipFile zip = new ZipFile(file)) {
            String line;
                ZipEntry ze = zip.getEntry(entryname);
                if (ze == null) {
                    return fileName;
                }
                fileName.add(ze.getName());
                BufferedReader br = new BufferedReader(new InputStreamReader(zip.getInputStream(ze)));

                // read the entry through to its end
                while((line = br.readLine()) != null){
                }
                br.close();
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileName;
    }
}
