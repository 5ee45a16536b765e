/*
 * Static entry points that resolve the current run unit from a context and pass external data and
 * external file lookups to it. They also drive the profiler. CBL_PROF sends paragraph start and
 * end and program exit events to the profile info of the current program save area.
 * shutdownProfiler ends each profile and appends its counters to an ipf file as 10-byte records.
 */
package com.norberen.cobol.program;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.profiler.IProfilerInfo;
import com.norberen.cobol.program.profiler.IpfEntry;
import com.norberen.cobol.program.profiler.ProfilerInfo;
import com.norberen.cobol.runtime.core.PathUtils;
import com.norberen.cobol.runtime.core.RunUnit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

@Callable
public class ExternalData
{
   /**
    * Event codes for CBL_PROF's type argument; any other value is ignored.
    */
   private static final int PRF_PARA_START = 1;
   private static final int PRF_PARA_END   = 2;
   private static final int PRF_EXIT_PROG  = 3;

   public static Reference getExternalData(String name, int storageSize, IObjectControl context) throws COBOLRuntimeException
   {
      return RunUnit.getCurrentRunUnit(context).getExternalData(name, storageSize);
   }

   /* Check whether this external file has been already open in the current Run Unit. */
   /* if it does, update the dataObject. */
   public static Reference getExternalFile(String fileName, int fileSize, int isIndexed, byte[] fileBase, int fileOffset, IObjectControl context)
   {
      // The overload without attributes passes a null buffer and offset 0 to the run unit.
      return RunUnit.getCurrentRunUnit(context).getExternalFile(fileName, fileSize, isIndexed, fileBase, fileOffset, null, 0);
   }

   public static Reference getExternalFile(String fileName, int fileSize, int isIndexed, byte[] fileBase, int fileOffset, byte[] attributesBase, int attributesOffset, IObjectControl context)
   {
      return RunUnit.getCurrentRunUnit(context).getExternalFile(fileName, fileSize, isIndexed, fileBase, fileOffset, attributesBase, attributesOffset);
   }

   @Callable
   public static void CBL_PROF(int type, int sectionID)
   {
      RunUnit               ru = RunUnit.getCurrentRunUnitOrNull();
      // Profile info is looked up by the current program save area, so events are counted against
      // whichever program is running now.
      IProfilerInfo profInfo = ProfilerInfo.getProfileInfo(ru, ru.getCurrentProgramSaveArea());

      switch(type)
      {
         case PRF_PARA_START:
            profInfo.startParagraph(sectionID);
            break;
            
         case PRF_PARA_END:
            profInfo.endParagraph();
            break;
            
         case PRF_EXIT_PROG:
            profInfo.exitProgram();
            break;
      }  
   }
   
   public static void shutdownProfileThread(RunUnit ru)
   {
      // Ends every recorded profile without writing any files.
      Collection<IProfilerInfo> profilerSaveAreas = ru.iProfilerInfoSaveAreaMap.values();
      for (IProfilerInfo profInfo : profilerSaveAreas)
         profInfo.exitProgram();
   }
 
   public static void shutdownProfiler(RunUnit ru)
   {
      Map iProfilerInfoSaveAreaMap = ru.iProfilerInfoSaveAreaMap;
      // When nothing was profiled, no files are created.
      if (iProfilerInfoSaveAreaMap == null || iProfilerInfoSaveAreaMap.size() == 0)
         return;
      
      // A non-empty COBPRFDIR is joined in front of each ipf name; otherwise the name is used as
      // given.
      String profDir = ru.envVars.getValue("COBPRFDIR");
      Collection<IProfilerInfo> profilerSaveAreas = iProfilerInfoSaveAreaMap.values();
      for (IProfilerInfo profInfo : profilerSaveAreas)
      {
         profInfo.exitProgram();
         String fileName = profInfo.getIpfName();

         if (profDir != null && profDir.length() > 0)
            fileName = PathUtils.combinePaths(profDir, fileName);

         FileOutputStream fos = null;
         File file = new File(fileName);
         try
         {
            // Appends when the file already exists, otherwise creates it.
            fos = new FileOutputStream(fileName, file.exists());
            // Writes one record for each index from 0 up to getHighestIpfIndex inclusive: a 2-byte
            // index, a 4-byte count at 2 and a 4-byte time at 6. Missing entries are written as
            // zeros, and the counts are cast to int. A highest index of 3 gives 4 records, 40
            // bytes.
            for (int i=0; i<=profInfo.getHighestIpfIndex(); i++)
            {
               Reference buf = new Reference(10);
               IpfEntry cur = profInfo.getIpfInfo()[i];
               buf.put2CompX(0, i);
               if (cur != null)
               {
                  buf.put4CompX(2, (int)cur.paraCount);
                  buf.put4CompX(6, (int)cur.paraTime);
               }
               else
               {
                  buf.put4CompX(2, 0);
                  buf.put4CompX(6, 0);
               }
               fos.write(buf.getBytes(), 0, 10);
            }
         }
         catch (IOException e)
         {
            // An I/O failure becomes an unchecked exception naming the file; the finally block
            // still closes the stream.
            throw new RuntimeException("Error - Cannot write to " + fileName);
         }
         finally
         {
            if (fos != null)
            {
               try
               {
                  // Errors on close are ignored.
                  fos.close();
               }
               catch (IOException e)
               {}
            }
         }
      }
   }
}
