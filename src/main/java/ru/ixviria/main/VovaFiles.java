package ru.ixviria.main;

import java.io.File;

public class VovaFiles {
	
	static FileDownloader fd;
	
	/**
	 * Created once, lazily: two download threads plus one for background downloads.
	 */
	static FileDownloader fd(){
		if(fd == null){
			fd = new FileDownloader("files");
			fd.SetMaxThreads(2);
			fd.SetMaxThreadsBackground(1);//поддержка в бакграунд еще одной закачки
			fd.setDaysOld(5);
		}
		return fd;
	}
	
	/**
	 * Calling either event getter creates the downloader if needed.
	 */
	public static Integer EVENT_DOWNLOAD_END(){
		return fd().EVENT_DOWNLOAD_END;
	}
	
	public static Integer EVENT_DOWNLOAD_ERROR(){
		return fd().EVENT_DOWNLOAD_ERROR;
	}
	
	private static void init(){
		fd();
	}
	
	/**закачивает файл по ссылке, знак, когда закончил надо ждать по ивенту*/
	public static void Download(String url){
		// init() must come before any use of the field fd, which stays null until fd() first runs.
		init();
		FileDownloader.DataDownload data_download = new FileDownloader.DataDownload(url);
		fd.DownloadFile(data_download);
	}
	
	/**закачивает файл синхронно и возвращает данные файла, или null, если не удалось закачать*/
	public static String GetOrDownload(String url){
		init();
		FileDownloader.DataDownload data_download = fd.DownloadSync(url);
		// The file is downloaded first and then read back through Get(), which may still return
		// null.
		return data_download.status ? Get(url) : null;
	}
	
	/**закачивает файл синхронно и возвращает файл, или null, если не удалось закачать*/
	public static File GetOrDownloadFile(String url){
		init();
		FileDownloader.DataDownload data_download = fd.DownloadSync(url);
		return data_download.status ? fd.GetFile(data_download) : null;
	}
	
	/**пытатется закачать файл в бекграунде. возвращает статус, удалось ли начать закачку*/
	public static boolean DownloadBackground(String url){
		init();
		FileDownloader.DataDownload data_download = new FileDownloader.DataDownload(url);
		return fd.DownloadFileBackground(data_download);
	}
	
	/**пытатется закачать файл в бекграунде. возвращает статус, удалось ли начать закачку*/
	public static boolean DownloadBackground(String url, boolean is_need_update){
		init();
		FileDownloader.DataDownload data_download = new FileDownloader.DataDownload(url);
		data_download.is_need_update = is_need_update;
		return fd.DownloadFileBackground(data_download);
	}
	
	/**возвращает данные файла*/
	public static String Get(String url){
		init();
		FileDownloader.DataDownload data_download = new FileDownloader.DataDownload(url);
		File file = new File(fd.GetPath(data_download));
		ThreadTransanction.BAssert.log("vova_files get " + file.getName());
		String content = VovaFast.StringFromFile(file);
		// A file that reads as null is deleted through the downloader, so it is not reused.
		if(content == null){
			fd.Delete(data_download);
		}
		return content;
	}
	
	/**проверяет, существует ли файл*/
	public static boolean IsDownloaded(String url){
		init();
		FileDownloader.DataDownload data_download = new FileDownloader.DataDownload(url);
		return fd.IsFileExist(data_download);
	}
	
	/**сохраняет данные в файл по ссылке*/
	public static void Save(String url, String content){
		init();
		FileDownloader.DataDownload data_download = new FileDownloader.DataDownload(url);
		VovaFast.StringToFile(new File(fd.GetPath(data_download)), content);
	}
	
	/**удаляет файл по ссылке*/
	public static void Delete(String url){
		FileDownloader.DataDownload data_download = new FileDownloader.DataDownload(url);
		fd().Delete(data_download);
	}

}
