/*
 * Shows a promo page in a WebView, served from a local cache in the app's files directory. On
 * first run it unpacks the bundled raw archive into that directory, and whichever index.html
 * exists is shown at once. A background thread then posts to the service, downloads every image
 * referenced by src="…", rewrites the page to point at the local copies and overwrites index.html.
 * After that the WebView reloads the page on the UI thread, while a failed web step leaves the
 * cached page on screen.
 */
package mk.g6.crackyourscreenhd;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Xml;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import mk.g6.crackyourscreenhd.utils.Uttils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class OurAppsActivity extends Activity {
	private static final String URL_OUR_APPS = "http://ourapps.example/asvc/api.php";
	private WebView web;
	/**
	 * The cache directory is filesDir/our_apps. It holds index.html and the downloaded images,
	 * which are named offline_image_auuu_1, offline_image_auuu_2 and so on.
	 */
	private File archiveDir;
	private File archiveFile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.our_apps);
		// dirs
		archiveDir = new File(getFilesDir(), "our_apps");
		if (!archiveDir.exists()) archiveDir.mkdir();
		archiveFile = new File(archiveDir, "index.html");
		// init main
		initMain();
	}
	
	public void initMain() {
		web = (WebView)findViewById(R.id.web);
		
		if (!archiveFile.exists()) { // if first init, unzip
			// Runs only while index.html is missing, as on first launch. If the unpacked archive
			// still has no index.html, the Loading placeholder is shown instead.
			Uttils.unzip(getResources().openRawResource(R.raw.ourapps), archiveDir.getPath());
		} 
		
		if (archiveFile.exists()) { // if there is archive (no need to pull)
			web.loadUrl(Uri.fromFile(archiveFile).toString());
		} else {
			web.loadData("<center>Loading...</center>", "text/html", Xml.Encoding.UTF_8.name());
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (tryLoadFromWeb()) { // if success pull
					// WebView calls must run on the UI thread, so the reload is posted to the view
					// rather than called from this worker thread.
					web.post(new Runnable() {
						@Override
						public void run() {
							web.loadUrl(Uri.fromFile(archiveFile).toString());
						}
					});
					
				}
				
			}
		}).start();
		
	}
	
	//fetch url for imgs
	private static List<String> fetchImageUrl(String html){
		// Each pass finds src=" and takes the text between the next pair of quotes, then resumes
		// after the closing quote. For <img src="a.png">, start is 5, middle is 10 and end is 15,
		// which gives "a.png". Duplicates are dropped and the order of first appearance is kept.
		// The loop stops when no src=" remains or no closing quote is found, and an empty value is
		// skipped.
		List<String> urls = new ArrayList<String>();
		int start = 0;
		int middle = 0;
		int end = 0;
		do{
			start = html.indexOf("src=\"", end);
			if(start <= -1) break;
			
			middle = html.indexOf("\"", start) + 1;
			end = html.indexOf("\"", middle);
			
			if(end > middle && end < html.length()){
				String url = html.substring(middle, end);
				if(!urls.contains(url)) urls.add(url);
			} else if (end >= html.length() || end < 0){
				break;
			}
		} while(true);

		return urls;
	}
	
	private boolean tryLoadFromWeb() {
		try{
			// Build initial url for getting all
			String postData = "pkg="+ URLEncoder.encode(getPackageName()) + "&token=YOUR_API_TOKEN&platform=Android&framework=native";
			URLConnection con = new URL(URL_OUR_APPS).openConnection();
			con.setDoOutput(true);
			// Write post data
			OutputStream os = con.getOutputStream();
			os.write(postData.getBytes());
			os.close();
			// read (replace URLs for images with downloading them)
			InputStream is = con.getInputStream();
			String html = stringFromStream(is);
			is.close();
			
			// fetch base url
			String baseurl = URL_OUR_APPS.substring(0, URL_OUR_APPS.lastIndexOf('/') + 1);
			
			List<String> urls = fetchImageUrl(html);
			// download images and replace with file location
			int q = 1;
			for (String url: urls) {
				String _url;
				// Only the first 10 characters are searched for "://", so absolute URLs are used
				// as they are and any other path is appended to baseurl.
				if (url.substring(0, Math.min(10, url.length())).contains("://")) {
					_url = url;
				} else {
					_url = baseurl + url;
				}
				String fname = "offline_image_auuu_" + (q++);
				download(_url, new File(archiveDir, fname));
				// Only the quoted form "url" is replaced, which matches how fetchImageUrl
				// extracted it. download reports no failure, so the reference is rewritten even
				// when no file was saved.
				html = html.replace("\"" + url + "\"", "\"" + fname + "\"");
			}
			// write html
			FileOutputStream fos = new FileOutputStream(archiveFile);
			fos.write(html.getBytes());
			fos.close();
			// Returns true only after the new index.html has been written. Any exception is
			// printed and turns into false, so the UI thread is not asked to reload.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

    private void download(String url, File f){
    	try {
    		// Any earlier copy is deleted first, so each successful pull replaces the images with
    		// fresh ones.
    		f.delete();
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(url));
			HttpResponse response = client.execute(request);
			InputStream is = response.getEntity().getContent();
			FileOutputStream  fos = new FileOutputStream(f);
	        byte[] b = new byte[512];
	        int c;
	        // Copies the body in 512-byte chunks until read returns -1.
	        while((c = is.read(b)) > -1){
	                fos.write(b, 0, c);
	        }
	        is.close();
	        fos.close();
		} catch (Exception e){}
    }
	
	private static String stringFromStream(InputStream is)
	throws IOException
	{
		ByteArrayOutputStream str = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int len;
		while ((len = is.read(buf)) > -1) {
			str.write(buf, 0, len);
		}
		// All bytes are buffered before decoding as UTF-8, so a multibyte character split across
		// two reads is not broken.
		return str.toString("UTF-8");
	}
}
