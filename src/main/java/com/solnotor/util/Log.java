/*
 * Writes diagnostics either to standard output (print) or by appending HTML tables to the file at
 * Const.LOG_FILE_PATH (debug, error). Each file write checks DO_LOGGING, calls
 * Storage.verifyLogPath before opening the file, seeks to the end so entries append, and closes
 * the file in finally. Exceptions while writing the file are caught and never reach the caller.
 */
package com.solnotor.util;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;

public class Log
{
/**
 * Gates both print overloads; when false they do nothing.
 */
public static boolean DO_SOP=true;
/**
 * Gates all file writes in debug and both error overloads.
 */
public static boolean DO_LOGGING=true;
	
	
	public static void print(String title, String mesg) 
	{
		if(DO_SOP)
		{
		System.out.println(title+" :: "+mesg);
		}
			
	}
	public static void print(Exception e) 
	{
		if(DO_SOP)
		{
			e.printStackTrace();
		}
			
	}
	
	public static void debug(String title, String mesg)
	{
		File logFile=new File(Const.LOG_FILE_PATH);
		RandomAccessFile raf=null;
		
		try
		{
			
			if(DO_LOGGING)
			{
				Storage.verifyLogPath();				
				raf=new RandomAccessFile(logFile, "rw");
				
				// Seeking to the current length appends; without it the write would overwrite the
				// start of the file.
				raf.seek(logFile.length());		
				// One table per entry, with date, title and message columns.
				String str="<TABLE style=\"width:100%;border=1px\" cellpadding=2 cellspacing=2 border=1><TR><TD style=\"width:30%\">"+new Date() +"</TD><TD style=\"width:20%\">"+title+"</TD><TD style=\"width:50%\">"+mesg+"</TD></TR></TABLE><BR/><BR/>";				
				// The row is written as plain UTF-8 text, so the file stays readable HTML.
				raf.write(str.getBytes("UTF-8"));		
				
			}
					
		}
		catch(Exception ex)
		{
			// Write failures are reported on standard output only and not rethrown.
			System.out.println("Log :: Debug :: "+ex.getMessage());
			ex.printStackTrace();
			
		}
		finally
		{
			// The file is closed only if it was opened, and close failures are ignored.
			if(raf!=null)
			{
				try
				{
					raf.close();
				}
				catch(Exception ex)
				{
					
				}
			}			
		}
		
	}
	

	public static void error(String title, Exception mException)
	{
		File logFile=new File(Const.LOG_FILE_PATH);
		RandomAccessFile raf=null;
		
		try
		{
			
			if(DO_LOGGING)
			{
				Storage.verifyLogPath();				
				raf=new RandomAccessFile(logFile, "rw");
				
				raf.seek(logFile.length());				
				
				// Writes the opening cells, the exception message, one line per stack frame as
				// Class.method (file : line), then the closing tags; a failure partway leaves a
				// partial table.
				StackTraceElement stel[]=mException.getStackTrace();
				String str="<TABLE style=\"width:100%;border=1px\" cellpadding=2 cellspacing=2 border=1><TR><TD style=\"width:30%; color:#FF0000\">"+new Date() +"</TD><TD style=\"width:20%; color:#FF0000\">"+title+"</TD><TD style=\"width:50%; color=#FF0000\">";				
				raf.write(str.getBytes("UTF-8"));						
				
				raf.write((mException.getMessage()+"<BR/>").getBytes("UTF-8"));					 
				for(int i=0;i<stel.length;i++)
				{
					raf.write((stel[i].getClassName()+"."+stel[i].getMethodName()+" ("+stel[i].getFileName()+" : "+stel[i].getLineNumber()+") <BR/>").getBytes("UTF-8"));
				}
				raf.write("</TD></TR></TABLE><BR/><BR/>".getBytes("UTF-8"));
				
			}
					
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			if(raf!=null)
			{
				try
				{
					raf.close();
				}
				catch(Exception ex)
				{
					
				}
			}			
		}
		
	}
/**
 * Same layout as debug but with red cells, and any failure is dropped silently.
 */
public static void error(String title, String mesg)
{
	File logFile=new File(Const.LOG_FILE_PATH);
	RandomAccessFile raf=null;
	
	try
	{
		
		if(DO_LOGGING)
		{
			Storage.verifyLogPath();				
			raf=new RandomAccessFile(logFile, "rw");
			
			raf.seek(logFile.length());		
			String str="<TABLE style=\"width:100%;border=1px\" cellpadding=2 cellspacing=2 border=1><TR><TD style=\"width:30%; color:#FF0000\">"+new Date() +"</TD><TD style=\"width:20%; color:#FF0000\">"+title+"</TD><TD style=\"width:50%; color=#FF0000\">"+mesg+"</TD></TR></TABLE><BR/><BR/>";				
			
			raf.write(str.getBytes("UTF-8"));		
			
		}
				
	}
	catch(Exception ex)
	{
			}
	finally
	{
		if(raf!=null)
		{
			try
			{
				raf.close();
			}
			catch(Exception ex)
				{}
		}			
	}
	
}




}
