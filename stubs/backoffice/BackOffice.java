/*
 * Stand-in for the restaurant back office: the web service the app reaches at
 * WebService.baseUrl + "/ws.php?service=...". It answers registerDevice, getData, getFile,
 * addQuizResponse, addContact and callback the way app.sync (ActivationTask, SyncThread,
 * RegisterPhoneTask, WebService) reads them, from its own data folder:
 *   accounts.txt            one account a line: e-mail||client id||device limit||expiry date (yyyy-MM-dd)
 *                           [||getData's answer once expired: ERROR_ACCOUNT_EXPIRED (the default) or EXPIRED]
 *   clients/<client id>/    that client's data.csv and media files
 * Client 1 is the demo menu: it has no account and is served to every device.
 * The data folder is only read; device registrations, stored uploads and run-time changes are
 * kept in memory by each instance. In data.csv the text PRINTER_PORT is replaced, when getData
 * serves it, by the port set with setPrinterPort (the receipt-printer stand-in's).
 *
 * Command line: java backoffice.BackOffice [port [data folder [printer port]]]
 * (port 0 = a free port; data folder defaults to stubs/backoffice/data; printer port to 9100).
 */
package backoffice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackOffice
{
	public static final String DEMO_CLIENT = "1";
	public static final String PRINTER_PORT_PLACEHOLDER = "PRINTER_PORT";

	protected static class Account
	{
		String email;
		String clientId;
		int deviceLimit;
		LocalDate expiry;
		String expiredAnswer;
		// set by setAccountExpired; null: the expiry date decides
		Boolean expired;
		// device id -> device number, in registration order
		Map<String, Integer> devices = new LinkedHashMap<>();

		boolean isExpired()
		{
			return expired != null ? expired : LocalDate.now().isAfter(expiry);
		}
	}

	protected final File dataFolder;
	protected final HttpServer server;
	protected final Map<String, Account> accounts = new LinkedHashMap<>();
	// client id -> file name -> content set at run time; read before the data folder
	protected final Map<String, Map<String, byte[]>> clientFiles = new HashMap<>();
	protected int printerPort = 9100;

	protected final List<String> quizResponses = new ArrayList<>();
	protected final List<String> contacts = new ArrayList<>();
	protected final List<Map<String, String>> callbacks = new ArrayList<>();
	protected final List<String> dataAnswers = new ArrayList<>();
	protected final List<Map<String, String>> dataQueries = new ArrayList<>();

	public BackOffice(File dataFolder, int port) throws IOException
	{
		this.dataFolder = dataFolder;

		for (String line : Files.readAllLines(new File(dataFolder, "accounts.txt").toPath(), StandardCharsets.UTF_8))
		{
			if (line.isBlank() || line.startsWith("#")) continue;

			String[] f = line.split("\\|\\|", -1);
			Account account = new Account();
			account.email = f[0].trim().toLowerCase();
			account.clientId = f[1].trim();
			account.deviceLimit = Integer.parseInt(f[2].trim());
			account.expiry = LocalDate.parse(f[3].trim());
			account.expiredAnswer = f.length > 4 ? f[4].trim() : "ERROR_ACCOUNT_EXPIRED";
			accounts.put(account.email, account);
		}

		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/ws.php", this::handle);
	}

	public void start()
	{
		server.start();
	}

	public void stop()
	{
		server.stop(0);
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	/** The value for WebService.baseUrl. */
	public String getBaseUrl()
	{
		return "http://127.0.0.1:" + getPort();
	}

	/** The port written into data.csv in place of PRINTER_PORT. */
	public synchronized void setPrinterPort(int port)
	{
		printerPort = port;
	}

	/**
	 * Replaces a client's data.csv for this instance. The app takes it only if its VERSION_DONNEES
	 * differs from the one the app last loaded.
	 */
	public void setClientData(String clientId, String dataCsv)
	{
		setClientFile(clientId, "data.csv", dataCsv.getBytes(StandardCharsets.UTF_8));
	}

	/** Adds or replaces one of a client's files (data.csv or a media file) for this instance. */
	public synchronized void setClientFile(String clientId, String name, byte[] content)
	{
		clientFiles.computeIfAbsent(clientId, k -> new HashMap<>()).put(name, content);
	}

	/** Makes an account expired (true) or valid (false) whatever its expiry date says. */
	public synchronized void setAccountExpired(String email, boolean expired)
	{
		accounts.get(email.toLowerCase()).expired = expired;
	}

	/** The bodies of every addQuizResponse, as received. */
	public synchronized List<String> getQuizResponses()
	{
		return new ArrayList<>(quizResponses);
	}

	/** The bodies of every addContact, as received. */
	public synchronized List<String> getContacts()
	{
		return new ArrayList<>(contacts);
	}

	/** The form fields of every callback request (phone, device_info, ...), plus id_device. */
	public synchronized List<Map<String, String>> getCallbacks()
	{
		return new ArrayList<>(callbacks);
	}

	/** What each getData was answered: NO_CHANGES, an ERROR_ code, or DATA <VERSION_DONNEES>. */
	public synchronized List<String> getDataAnswers()
	{
		return new ArrayList<>(dataAnswers);
	}

	/** The query parameters of every getData (last_update, device_batterie, ...), as received. */
	public synchronized List<Map<String, String>> getDataQueries()
	{
		return new ArrayList<>(dataQueries);
	}

	/**
	 * Gives the device the next number of the e-mail's account (the same number again for a device
	 * already registered). Tests can call it to use up an account's devices.
	 */
	public synchronized String registerDevice(String email, String deviceId)
	{
		Account account = accounts.get(email.trim().toLowerCase());

		if (account == null) return "ERROR_UNKNOWN_CLIENT";

		Integer number = account.devices.get(deviceId);

		if (number == null)
		{
			if (account.devices.size() >= account.deviceLimit) return "ERROR_MAX_DEVICE_REACHED";

			number = account.devices.size() + 1;
			account.devices.put(deviceId, number);
		}

		return "ID_CLIENT=" + account.clientId + "\nNUM_DEVICE=" + number;
	}

	protected synchronized String getData(String clientId, String deviceId, String lastUpdate) throws IOException
	{
		Account account = accountOf(clientId);
		byte[] file = readClientFile(clientId, "data.csv");
		String answer;

		if (account == null && !DEMO_CLIENT.equals(clientId))
			answer = "ERROR_INVALID_CLIENT";
		else if (account != null && account.isExpired())
			answer = account.expiredAnswer;
		else if (account != null && !account.devices.containsKey(deviceId))
			answer = "ERROR_INVALID_DEVICE";
		else if (file == null)
			answer = "ERROR_INVALID_CLIENT";
		else
		{
			// SyncThread saves the body only if it ends with END_OF_FILE, with nothing after it.
			String data = new String(file, StandardCharsets.UTF_8).strip().replace(PRINTER_PORT_PLACEHOLDER, String.valueOf(printerPort));
			String version = dataVersion(data);

			if (version != null && version.equals(lastUpdate))
			{
				dataAnswers.add("NO_CHANGES");
				return "NO_CHANGES";
			}

			dataAnswers.add("DATA " + version);
			return data;
		}

		dataAnswers.add(answer);
		return answer;
	}

	protected Account accountOf(String clientId)
	{
		for (Account account : accounts.values())
		{
			if (account.clientId.equals(clientId)) return account;
		}
		return null;
	}

	/** The line after VERSION_DONNEES, as DataImporter reads it. */
	protected static String dataVersion(String data)
	{
		String[] lines = data.split("\r?\n");

		for (int i = 0; i + 1 < lines.length; i++)
		{
			if (lines[i].equals("VERSION_DONNEES")) return lines[i + 1];
		}
		return null;
	}

	protected synchronized byte[] readClientFile(String clientId, String name) throws IOException
	{
		Map<String, byte[]> files = clientFiles.get(clientId);

		if (files != null && files.containsKey(name)) return files.get(name);

		File file = new File(new File(new File(dataFolder, "clients"), clientId), name);

		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	protected void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
		byte[] body = exchange.getRequestBody().readAllBytes();
		String service = query.getOrDefault("service", "");
		String clientId = query.getOrDefault("id_client", "");
		String deviceId = query.getOrDefault("id_device", "");
		String answer;

		switch (service)
		{
			case "registerDevice":
				answer = registerDevice(parseForm(new String(body, StandardCharsets.UTF_8)).getOrDefault("email", ""), deviceId);
				break;
			case "getData":
				synchronized (this) { dataQueries.add(query); }
				answer = getData(clientId, deviceId, query.getOrDefault("last_update", "0"));
				break;
			case "getFile":
				byte[] file = readClientFile(clientId, query.getOrDefault("filename", ""));
				if (file == null)
					send(exchange, 404, "text/plain; charset=UTF-8", new byte[0]);
				else
					send(exchange, 200, "application/octet-stream", file);
				return;
			case "addQuizResponse":
				synchronized (this) { quizResponses.add(new String(body, StandardCharsets.UTF_8)); }
				answer = "OK";
				break;
			case "addContact":
				synchronized (this) { contacts.add(new String(body, StandardCharsets.UTF_8)); }
				answer = "OK";
				break;
			case "callback":
				Map<String, String> fields = parseForm(new String(body, StandardCharsets.UTF_8));
				fields.put("id_device", deviceId);
				synchronized (this) { callbacks.add(fields); }
				answer = "OK";
				break;
			default:
				send(exchange, 404, "text/plain; charset=UTF-8", new byte[0]);
				return;
		}

		send(exchange, 200, "text/plain; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	protected static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", contentType);
		// -1: no body at all (0 would mean a chunked body of any length)
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);

		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	/** a=1&b=x%20y -> {a=1, b=x y} */
	protected static Map<String, String> parseForm(String form)
	{
		Map<String, String> result = new LinkedHashMap<>();

		if (form == null || form.isEmpty()) return result;

		for (String pair : form.split("&"))
		{
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return result;
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		File data = new File(args.length > 1 ? args[1] : "stubs/backoffice/data");

		BackOffice backOffice = new BackOffice(data, port);

		if (args.length > 2) backOffice.setPrinterPort(Integer.parseInt(args[2]));

		backOffice.start();
		// The server's dispatcher thread keeps the process running.
		System.out.println("Back office at " + backOffice.getBaseUrl() + "/ws.php");
	}
}
