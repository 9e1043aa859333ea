/*
 * Builds one lesson part in memory from two resource files. fillBlocks, or its one-line variant
 * fillBlocksText, reads a line-based markup file under "text/" into text, title, image, quiz and
 * table blocks. fillTimelines then reads a tab-separated file under "subtitles/" and hands out its
 * millisecond intervals to those blocks in order. It walks the blocks list, so it must run after a
 * fill method, and it stores each timeline's running index in the block it belongs to.
 * replaceBlocksTest swaps the blocks for a random numbered sample of all_blocks.
 */
package model;

import common.ResFiles;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.main.XMLExtension;

public class DataLessonPart implements Serializable
{
	private static final long serialVersionUID = -3693193425970520535L;
	
	/**
	 * Shared by every instance and never cleared here. Each fillTimelines call that meets a "tab"
	 * line appends the file name once, then one line per table listing its reading groups, each
	 * followed by ';'.
	 */
	public static StringBuilder strTimelinesTables;
	public static class DataLessonPartContent implements Serializable
	{
		private static final long serialVersionUID = 3124162729276292106L;
		@XMLExtension.Data
		public String text;
		@XMLExtension.Data
		public String text_t;
		@XMLExtension.Data
		public String interval;
		@XMLExtension.Data
		public String coloring;
		@XMLExtension.Data
		public String coloring_t;
		
	}
	
	/**
	 * One timed span. interval covers the whole span; coloring and coloring_t are optional
	 * sub-spans lying strictly inside it; index is the running position among all timelines;
	 * index_table is set only for table readings.
	 */
	public static class DataLessonPartTimeline implements Serializable
	{
		private static final long serialVersionUID = 823894361245423900L;
		public DataLessonPartInterval interval;
		public DataLessonPartInterval coloring;
		public DataLessonPartInterval coloring_t;
		public Integer index;
		public Integer index_table;

	}
	
	public static class DataLessonPartTimelines implements Serializable
	{
		private static final long serialVersionUID = 823894361249523900L;
		public ArrayList<DataLessonPartTimeline> list = new ArrayList<DataLessonPart.DataLessonPartTimeline>();
		
	}
	
	/**
	 * Times in milliseconds, as fillTimelines converts them from seconds in the subtitles file.
	 */
	public static class DataLessonPartInterval implements Serializable
	{
		private static final long serialVersionUID = 823894231245423900L;
		public Long start;
		public Long end;
		public DataLessonPartInterval(Long start, Long end)
		{
			this.start = start;
			this.end = end;
		}
	}
	
	public static class DataLessonPartContents implements Serializable
	{
		private static final long serialVersionUID = 2104701617474287028L;
		public ArrayList<DataLessonPartContent> text;
	}
	
	public String title;
	public String title_tr;
	public String filename;
	public String url;
	public Integer final_test_count = 20;
	
	public boolean hasPlayer = true;
	public Integer help = 0;
	public static final Integer TRIGGER_BY_CONTENT = 0;
	public static final Integer TRIGGER_TEST = 1;
	public static final Integer TRIGGER_AUDIO = 2;
	public static final Integer TRIGGER_FINAL_TEST = 3;
	public Integer success_trigger = TRIGGER_BY_CONTENT;
	public boolean has_dynamic_test = false;
	
	/**
	 * The fill methods append to blocks, and fillTimelines walks blocks. all_blocks is only the
	 * pool that replaceBlocksTest samples from and is not filled in this class.
	 */
	public ArrayList<DataLessonPartBlock> blocks = new ArrayList<DataLessonPartBlock>();
	public ArrayList<DataLessonPartBlock> all_blocks = new ArrayList<DataLessonPartBlock>();
	public DataLessonPartTimelines timelines = new DataLessonPartTimelines();

	public void fillTimelines(String filename)
	{
		if(DataLessonPart.strTimelinesTables==null)DataLessonPart.strTimelinesTables=new StringBuilder();
		
		// Flat list of times with two entries per line (start, end), so pairs always begin at even
		// positions.
		ArrayList<Long> list = new ArrayList<Long>();
		// One list of reading groups per "tab"-marked table; when ResFiles.IsApp2() holds, the
		// n-th list becomes the reading of the n-th table block.
		ArrayList<ArrayList<Integer[]>> readingsList = new ArrayList<ArrayList<Integer[]>>(); 
		ArrayList<Integer[]> readings = null;
		try
		{
			InputStream json = ResFiles.open("subtitles/" + 
					filename);
			InputStreamReader reader = new InputStreamReader(json);
			BufferedReader in = new BufferedReader(reader);
			char separator = '\t';
			String str;
			StringBuilder sb = new StringBuilder();
			boolean isNeedPrintTitle = true;
			while ((str = in.readLine()) != null)
			{
				String[] strs = str.split(separator + "");
				
				// Seconds with comma or dot decimals become whole milliseconds, truncated: "1,25"
				// gives 1250.
				list.add((long) (Double.parseDouble(strs[0].replace(",", ".")) * 1000));
				list.add((long) (Double.parseDouble(strs[1].replace(",", ".")) * 1000));	
				String strEl = strs[2].replace(" ", "");
				sb.append(strEl+";");
				
				
				// A field starting with "tab" opens a new table's reading list. What follows "tab"
				// is still parsed below as that table's first group.
				if(strEl.startsWith("tab"))
				{
					readings = new ArrayList<Integer[]>(); 
					readingsList.add(readings);
					
					if(isNeedPrintTitle)
					{
						isNeedPrintTitle = false;
						DataLessonPart.strTimelinesTables.append("\n" + filename);						
					}
					
					DataLessonPart.strTimelinesTables.append("\n");
					strEl = strEl.replace("tab", "");
				}
				
				// A group is comma-separated 1-based cell numbers stored 0-based, so "tab1,2"
				// gives {0, 1}. Fields still starting with "t" are skipped.
				if(ResFiles.IsApp2() && !strEl.startsWith("t"))
				{
					String[] cells = strEl.split(",");
					Integer[] intArray = new Integer[cells.length];
					readings.add(intArray);
					int pos = 0;
					for(String cell:cells)
					{
						intArray[pos++] = Integer.parseInt(cell) - 1;
					}
					DataLessonPart.strTimelinesTables.append(strEl+";");
				}
				
			}
			ThreadTransanction.BAssert.log("timeline " + filename + " " + sb.toString());
			in.close();
		}
		catch (Exception e)
		{
			ThreadTransanction.BAssert.log("timeline error " + filename);
			e.printStackTrace();
		}
		
		// Any read or parse error above ends reading early; the times gathered so far are still
		// matched here. current_long points at the next unused pair, and matching stops once it
		// runs past the end.
		int current_long = 0;
		Integer index = 0;
		Integer index_table = 0;
		Long start;
		Long end;
		Long coloring_start;
		Long coloring_end;
		Long coloring_t_start;
		Long coloring_t_end;
		for(DataLessonPartBlock b:blocks)
		{
			if(current_long>=list.size())break;
			if(b.type.equals(DataLessonPartBlock.TYPE_TEXT))
			{
				// Only text blocks marked is_reading take a pair; other text blocks consume
				// nothing.
				if(b.is_reading)
				{
					DataLessonPartTimeline t = new DataLessonPartTimeline();
					start = list.get(current_long++);
					end = list.get(current_long++);
					t.interval = new DataLessonPartInterval(start, end);
					Integer nextIndex = index + 1;
					t.index = index;
					b.indexes.add(t.index);
					// The next pair counts as coloring only if it lies strictly inside the
					// interval. With 1000–5000 followed by 2000–3000, the second pair becomes
					// coloring and is consumed; with 6000–7000 it is left as the next block's
					// interval.
					if(current_long<list.size())
					{
						coloring_start = list.get(current_long);
						coloring_end = list.get(current_long+1);
						if(t.interval.start<coloring_start && t.interval.end>coloring_end)
						{
							t.coloring = new DataLessonPartInterval(coloring_start, coloring_end);
							current_long += 2;
							// coloring_t is tested against the whole interval, not against
							// coloring, and is only looked for after a coloring was found.
							if(current_long<list.size())
							{
								coloring_t_start = list.get(current_long);
								coloring_t_end = list.get(current_long+1);
								if(t.interval.start<coloring_t_start && t.interval.end>coloring_t_end)
								{
									t.coloring_t = new DataLessonPartInterval(coloring_t_start, coloring_t_end);
									current_long += 2;
								}
							}
						}
					}
					timelines.list.add(t);
					index = nextIndex;
				}
			}
			else if(b.type.equals(DataLessonPartBlock.TYPE_TABLE))
			{
				// In that mode the table's reading order comes from the subtitles file, matched to
				// tables by their order.
				if(ResFiles.IsApp2())b.reading = readingsList.get(index_table);
				// Each reading group takes one pair, plus any nested coloring pairs, so a table
				// with three groups uses at least three pairs.
				for(Integer[] integers:b.reading)
				{
					if(current_long>=list.size())break;
					DataLessonPartTimeline t = new DataLessonPartTimeline();
					start = list.get(current_long++);
					end = list.get(current_long++);
					t.interval = new DataLessonPartInterval(start, end);
					Integer nextIndex = index + 1;
					t.index = index;
					t.index_table = index_table;
					b.indexes.add(t.index);
					if(current_long<list.size())
					{
						coloring_start = list.get(current_long);
						coloring_end = list.get(current_long+1);
						if(t.interval.start<coloring_start && t.interval.end>coloring_end)
						{
							t.coloring = new DataLessonPartInterval(coloring_start, coloring_end);
							current_long += 2;
							if(current_long<list.size())
							{
								coloring_t_start = list.get(current_long);
								coloring_t_end = list.get(current_long+1);
								if(t.interval.start<coloring_t_start && t.interval.end>coloring_t_end)
								{
									t.coloring_t = new DataLessonPartInterval(coloring_t_start, coloring_t_end);
									current_long += 2;
								}
							}
						}
					}
					timelines.list.add(t);
					index = nextIndex;
				}
				
				// Advances once per table, even when the times ran out partway through.
				index_table++;
			}
		}
	}

	/**
	 * Turns each literal backslash followed by n into "<br/>", so a markup line can carry line
	 * breaks.
	 */
	public static class MyBufferedReader extends BufferedReader
	{
		public MyBufferedReader(Reader in)
		{
			super(in);
		}

		public String readLine() throws IOException
		{
			String str = super.readLine();
			if(str!=null)str = str.replace("\\n", "<br/>");
			return str;
		}
	}
	/**
	 * Returns true at end of file. If an exception escapes, it logs and returns false, and blocks
	 * added before the failure stay. Lines starting with '#' are directives with '&'-separated
	 * parameters; other non-empty lines become reading text blocks; empty lines are skipped.
	 */
	public boolean fillBlocks(String filename)
	{
		try
		{
			InputStream json = ResFiles.open("text/" + 
					filename);
			MyBufferedReader in = new MyBufferedReader(new InputStreamReader(json));
			
			String str = null;
			// Holds a directive line already read by the table parser, so the next pass handles it
			// instead of reading a new line.
			String str_next = null;
			String[] params;
			boolean is_read;
			Integer n;
			Integer answer;
			boolean is_one_attempt;
			String question;
			String[] answers;
			boolean is_first = true;
			boolean is_mirror;
			Integer col;
			Integer row;
			ArrayList<Integer[]> unions;
			int count_null;
			int n_cells;
			float[] f;
			ArrayList<Integer[]> reading;
			Integer[] r;
			String sct_cur;
			String[] strs;
			int i;
			String[] texts;
			
			while (true)
			{
				if(str_next==null)
				{
					str = in.readLine();
					if(str==null)break;
				}
				if(str_next!=null)
				{
					str = str_next;
					str_next = null;
				}
				
				// Strips a byte order mark from the first line only.
				if(is_first)
				{
					is_first = false;
					if(str.length()>0)
					{
						if(str.charAt(0)=='\ufeff')str = str.substring(1);
					}
				}
				
				if(str.length()!=0)
				{
					if(str.charAt(0)=='#')
					{
						// is_read defaults to true and becomes false unless the first parameter is
						// exactly "1". For #image and #test that slot holds other data and is_read
						// goes unused.
						str = str.trim();
						params = str.split("&");
						is_read = true;
						if(params.length>1)is_read = params[1].equals("1");
						
						// Checks use startsWith in this order, so "#tablem", "#tablet" and
						// "#tablemt" all reach the #table branch. Unrecognised directives are
						// skipped.
						if(str.startsWith("#title"))
						{
							str = in.readLine();
							
							// A line ending in ')' holds text and translation together: "A(B)"
							// gives text "A" and translation "B", and the text is not trimmed.
							// Otherwise the following line is the translation.
							if(str.length()>1 && str.charAt(str.length()-1) == ')')
							{
								strs = str.split("\\(");
								blocks.add(DataLessonPartBlock.Title(strs[0], strs[1].replace(")", ""), is_read));
							}
							else
								blocks.add(DataLessonPartBlock.Title(str, in.readLine(), is_read));	
							
							continue;
						}
						else if(str.startsWith("#metod"))
						{
							str = in.readLine();
							// A title with no translation, flagged with has_metod_link.
							DataLessonPartBlock data = DataLessonPartBlock.Title(str, "" , is_read);
							data.has_metod_link = true;
							blocks.add(data);	
							
							continue;
						}
						else if(str.startsWith("#image"))
						{
							try
							{
								// "#image&pic" gives images/c3/pic.jpg. Without a name, an error
								// title block takes the image's place.
								blocks.add(DataLessonPartBlock.Image("images/c3/" + params[1] + ".jpg"));
								
							}
							catch (Exception e)
							{
								try
								{
									blocks.add(DataLessonPartBlock.Title("Изображение с ошибкой " + e.getMessage(), "" , false));
								}
								catch (Exception e2)
								{
									throw e2;
								}
							}
							continue;
						}
						else if(str.startsWith("#test"))
						{
							try
							{
								// "#test&n&k" reads a question line and then n answer lines,
								// storing the 1-based correct answer k as 0-based, so "#test&3&2"
								// stores 1. Missing or non-numeric parameters give an error title
								// block.
								n = Integer.parseInt(params[1]);
								answer = Integer.parseInt(params[2]) - 1;
								is_one_attempt = true;
								question = in.readLine();
								answers = new String[n];
								for(int i2 = 0;i2<n;i2++)
								{
									answers[i2] = in.readLine();
								}
								blocks.add(DataLessonPartBlock.Quiz(answer, is_one_attempt, question, answers));	
								
								continue;
							}
							catch (Exception e)
							{
								try
								{
									blocks.add(DataLessonPartBlock.Title("Тест с ошибкой " + e.getMessage(), "" , false));
								}
								catch (Exception e2)
								{
									throw e2;
								}
							}
							
							continue;
						}
						else if(str.startsWith("#text"))
						{
							str = in.readLine();
							
							if(str.length()>1 && str.charAt(str.length()-1) == ')')
							{
								strs = str.split("\\(");
								blocks.add(DataLessonPartBlock.Text(strs[0], strs[1].replace(")", ""), is_read));
							}
							else
								blocks.add(DataLessonPartBlock.Text(str, in.readLine(), is_read));	
							
							continue;
						}
						else if(str.startsWith("#table"))
						{
							try
							{
								// The format is "#table&cols&rows", optionally followed by unions,
								// weights and reading. "#tablem" lays the same cells out
								// transposed, so its counts swap.
								is_mirror = str.startsWith("#tablem");
								col = Integer.parseInt(params[1]);
								row = Integer.parseInt(params[2]);
								if(is_mirror)
								{
									int tmp = col;
									col = row;
									row = tmp;
								}
																
								unions = new ArrayList<Integer[]>();
								count_null = 0;
								if(params.length > 3)
								{
									// Unions are ';'-separated groups of 1-based cells, such as
									// "1,2;4,7". The first cell of a group is kept, and each
									// further cell is counted in count_null as merged away.
									strs = params[3].split(";");
									for(String str_ : strs)
									{
										String[] strs_ = str_.split(",");
										Integer[] union_ = new Integer[strs_.length];
										int pos = 0;
										count_null += strs_.length - 1;
										int index__;
										int ri;
										int ci;
										for(String str__ : strs_)
										{
											index__ = Integer.parseInt(str__) - 1;
											// Moves an index from the untransposed layout to its
											// transposed place. With "#tablem&3&2", col becomes 2
											// and row 3, and cell 5 (index 4, source row 1, column
											// 1) maps to 2*1+1 = 3.
											if(is_mirror)
											{
												ri = index__ / row;
												ci = index__ % row;
												index__ = col * ci + ri;
											}
											union_[pos++] = index__;
										}
										unions.add(union_);
									}									
								}
								// Two strings per kept cell, text then translation. A 3×2 table
								// with one two-cell union has 5 cells and 10 strings.
								n_cells = col * row - count_null;
								n = n_cells * 2;
								
								// Column weights default to 1. Given weights fill from the left
								// and later columns stay 1; more weights than columns throw, which
								// yields an error title block.
								if(is_mirror || params.length <= 4)
								{
									f = new float[col];
									for(int i2 = 0;i2<col;i2++)
									{
										f[i2] = 1;
									}
								}
								else
								{
									strs = params[4].split(",");
									f = new float[col];
									int pos = 0;
									for(String str_:strs)
									{
										f[pos++] = Float.parseFloat(str_);
									}
									while(pos<col)
									{
										f[pos++] = 1;
									}
								}
								
								reading = new ArrayList<Integer[]>();
								// A reading of "0" leaves the reading empty. Otherwise its
								// ';'-separated groups of 1-based cells are stored 0-based. With
								// no reading parameter, every kept cell is read alone, in order.
								if(params.length > 5)
								{	
									if(!params[5].equals("0"))
									{
										strs = params[5].split(";");
										for(String str_:strs)
										{
											String[] strs_ = str_.split(",");
											int pos = 0;
											r = new Integer[strs_.length];
											for(String str__:strs_)
											{
												r[pos++] = Integer.parseInt(str__) - 1;
											}
											reading.add(r);
										}
									}
								}

								else
								{
									for(int i2 = 0;i2<n_cells;i2++)
									{
										reading.add(new Integer[]{i2});
									}
								}
								
								i = 0;
								texts = new String[n];
								// Reads cell lines until n strings are filled. A line starting
								// with '#' ends the table early and is passed to the main loop
								// through str_next; the unfilled slots become empty strings.
								while(i<n)
								{
									sct_cur = in.readLine();
									if(sct_cur.length() > 0 && sct_cur.charAt(0) == '#')
									{
										str_next = sct_cur;
										break;
									}
									
									int ri;
									int ci;
									int index__ = i;
									// In mirror mode i counts strings read, while index__ is the
									// transposed slot where the pair is written.
									if(is_mirror)
									{
										index__ = i/2;
										ri = index__ / row;
										ci = index__ % row;
										index__ = (col * ci + ri) * 2;
									}
									
									// "A(B)" gives text and translation on one line. A line ending
									// in ')' with no '(' has no second part, so its translation
									// becomes empty through the catch below. A line without ')'
									// takes its translation from the next line.
									if(sct_cur.length() > 1 && sct_cur.charAt(sct_cur.length()-1) == ')')
									{
										strs = sct_cur.split("\\(");
										if(is_mirror)
											texts[index__] = strs[0].trim();
										else
											texts[i++] = strs[0].trim();
									}	
									else
									{
										if(is_mirror)
										{
											texts[index__] = sct_cur.trim();
											texts[index__+1] = in.readLine().trim();
											i += 2;
										}
										else
										{
											texts[i++] = sct_cur.trim();
											texts[i++] = in.readLine().trim();
										}										
										continue;
									}
									
									try
									{
										sct_cur = strs[1].replace(")", "").trim();
										if(sct_cur.length()>0 && sct_cur.charAt(0) == '#')
										{
											str_next = sct_cur;
											break;
										}
										else
											if(is_mirror)
											{
												texts[index__+1] = sct_cur;
												i += 2;
											}
											else
												texts[i++] = sct_cur;
									}
									catch (Exception e)
									{
										if(is_mirror)
										{
											texts[index__+1] = "";
											i += 2;
										}
										else
											texts[i++] = "";
										continue;
									}
								}
								
								for(i = 0;i<n;i++)
								{
									if(texts[i] == null)texts[i] = "";
								}
								// The title flag is set for "#tablet" and "#tablemt". Any
								// exception in this table, including end of file among its cell
								// lines, produces an error title block instead.
								blocks.add(DataLessonPartBlock.Table(col, row, f, texts, reading, unions, str.startsWith("#tablet") || str.startsWith("#tablemt")));													
							}
							catch (Exception e)
							{
								try
								{
									blocks.add(DataLessonPartBlock.Title("Таблица с ошибкой \n" + e.getMessage(), "" , false));
								}
								catch (Exception e2)
								{
									throw e2;
								}
							}
							continue;
						}
						
						else continue;
					}
					else
					{
						// Plain lines follow the same "A(B)" or two-line rule as #text and are
						// always reading blocks.
						if(str.length()>1 && str.charAt(str.length()-1) == ')')
						{
							strs = str.split("\\(");
							blocks.add(DataLessonPartBlock.Text(strs[0], strs[1].replace(")", ""), true));
						}
						else
							blocks.add(DataLessonPartBlock.Text(str, in.readLine(), true));	
					}
				}
			}
			in.close();
			return true;
			
		}
		catch (Exception e)
		{
			ThreadTransanction.BAssert.log(""+e.getMessage());
			return false;
		}
	}
	
	/**
	 * Draws distinct random indexes into all_blocks, retrying on repeats, and writes the numbering
	 * "1. ", "2. " and so on into each chosen block's text2. The chosen objects are shared with
	 * all_blocks, so the changed text2 shows there too. A size of 0 or an empty pool leaves blocks
	 * empty.
	 */
	public void replaceBlocksTest(Integer size)
	{
		ArrayList<Integer> indexes = new ArrayList<Integer>();
		ArrayList<DataLessonPartBlock> new_blocks = new ArrayList<DataLessonPartBlock>();
		Integer size_blocks = all_blocks.size();
		// distinct blocks can't exceed the number of available ones
		int count = Math.min(size, size_blocks);
		int i = 0;
		while(i<count)
		{
			int new_value = (int) (Math.random() * size_blocks);
			if(!indexes.contains(new_value))
			{
				indexes.add(new_value);
				DataLessonPartBlock block = all_blocks.get(new_value);
				block.text2 = (i + 1) + ". ";
				new_blocks.add(block);
				i++;
			}
		}
		blocks = new_blocks;
	}
	
	/**
	 * Uses the same loop and table parser as fillBlocks, and its results and failure handling
	 * match. The difference: #title, #text and plain lines take one line with an empty
	 * translation, so "A(B)" stays whole. A "#metod" line is skipped as unrecognised, and the line
	 * after it becomes a plain text block.
	 */
	public boolean fillBlocksText(String filename)
	{
		try
		{
			InputStream json = ResFiles.open("text/" + 
					filename);
			MyBufferedReader in = new MyBufferedReader(new InputStreamReader(json));
			
			String str = null;
			String str_next = null;
			String[] params;
			boolean is_read;
			Integer n;
			Integer answer;
			boolean is_one_attempt;
			String question;
			String[] answers;
			boolean is_first = true;
			boolean is_mirror;
			Integer col;
			Integer row;
			ArrayList<Integer[]> unions;
			int count_null;
			float[] f;
			ArrayList<Integer[]> reading;
			Integer[] r;
			String sct_cur;
			String[] strs;
			int i;
			String[] texts;
			
			while (true)
			{
				if(str_next==null)
				{
					str = in.readLine();
					if(str==null)break;
				}
				if(str_next!=null)
				{
					str = str_next;
					str_next = null;
				}
				
				if(is_first)
				{
					is_first = false;
					if(str.length()>0)
					{
						if(str.charAt(0)=='\ufeff')str = str.substring(1);
					}
				}
				
				if(str.length()!=0)
				{
					if(str.charAt(0)=='#')
					{
						// Unlike fillBlocks, the directive line is not trimmed before splitting.
						params = str.split("&");
						is_read = true;
						if(params.length>1)is_read = params[1].equals("1");
						
						if(str.startsWith("#title"))
						{
							str = in.readLine();
							blocks.add(DataLessonPartBlock.Title(str, "", is_read));
							
							continue;
						}
						else if(str.startsWith("#image"))
						{
							try
							{
								blocks.add(DataLessonPartBlock.Image("images/c3/" + params[1] + ".jpg"));
							}
							catch (Exception e)
							{
								try
								{
									blocks.add(DataLessonPartBlock.Title("Изображение с ошибкой " + e.getMessage(), "" , false));
								}
								catch (Exception e2)
								{
									throw e2;
								}
							}
							continue;
						}
						else if(str.startsWith("#test"))
						{
							try
							{
								n = Integer.parseInt(params[1]);
								answer = Integer.parseInt(params[2]) - 1;
								is_one_attempt = true;
								question = in.readLine();
								answers = new String[n];
								for(int i2 = 0;i2<n;i2++)
								{
									answers[i2] = in.readLine();
								}
								blocks.add(DataLessonPartBlock.Quiz(answer, is_one_attempt, question, answers));	
								
								continue;
							}
							catch (Exception e)
							{
								try
								{
									blocks.add(DataLessonPartBlock.Title("Тест с ошибкой " + e.getMessage(), "" , false));
								}
								catch (Exception e2)
								{
									throw e2;
								}
							}
							
							continue;
						}
						else if(str.startsWith("#text"))
						{
							str = in.readLine();
							blocks.add(DataLessonPartBlock.Text(str, "", is_read));
							
							continue;
						}
						else if(str.startsWith("#table"))
						{
							try
							{
								is_mirror = str.startsWith("#tablem");
								col = Integer.parseInt(params[1]);
								row = Integer.parseInt(params[2]);
								if(is_mirror)
								{
									int tmp = col;
									col = row;
									row = tmp;
								}
								
								unions = new ArrayList<Integer[]>();
								count_null = 0;
								if(params.length > 3)
								{
									strs = params[3].split(";");
									for(String str_ : strs)
									{
										String[] strs_ = str_.split(",");
										Integer[] union_ = new Integer[strs_.length];
										int pos = 0;
										int index__;
										int ri;
										int ci;
										for(String str__ : strs_)
										{
											index__ = Integer.parseInt(str__) - 1;
											if(is_mirror)
											{
												ri = index__ / row;
												ci = index__ % row;
												index__ = col * ci + ri;
											}
											// Counts every cell after the first of its group,
											// which gives the same total as fillBlocks.
											if(pos != 0)count_null++;
											union_[pos++] = index__;
										}
										unions.add(union_);
									}
								}
								n = (col * row - count_null) * 2;
								
								if(is_mirror || params.length <= 4)
								{
									f = new float[col];
									for(int i2 = 0;i2<col;i2++)
									{
										f[i2] = 1;
									}
								}
								else
								{
									strs = params[4].split(",");
									f = new float[col];
									int pos = 0;
									for(String str_:strs)
									{
										f[pos++] = Float.parseFloat(str_);
									}
									while(pos<col)
									{
										f[pos++] = 1;
									}
								}
								
								reading = new ArrayList<Integer[]>();
								// Here mirrored tables always get the default reading: each cell
								// (n / 2 of them) is read alone in order.
								if(!is_mirror && params.length > 5)
								{
									if(!params[5].equals("0"))
									{
										strs = params[5].split(";");
										for(String str_:strs)
										{
											String[] strs_ = str_.split(",");
											int pos = 0;
											r = new Integer[strs_.length];
											for(String str__:strs_)
											{
												r[pos++] = Integer.parseInt(str__) - 1;
											}
											reading.add(r);
										}
									}
								}
								else
								{
									for(int i2 = 0;i2<n/2;i2++)
									{
										reading.add(new Integer[]{i2});
									}
								}
								
								i = 0;
								texts = new String[n];
								while(i<n)
								{
									sct_cur = in.readLine();
									if(sct_cur.length() > 0 && sct_cur.charAt(0) == '#')
									{
										str_next = sct_cur;
										break;
									}
									
									int ri;
									int ci;
									int index__ = i;
									if(is_mirror)
									{
										index__ = i/2;
										ri = index__ / row;
										ci = index__ % row;
										index__ = (col * ci + ri) * 2;
									}
									
									// index__ equals i outside mirror mode, and each cell advances
									// i by two, so both layouts share one path.
									if(sct_cur.length() > 1 && sct_cur.charAt(sct_cur.length()-1) == ')')
									{
										strs = sct_cur.split("\\(");
										texts[index__] = strs[0].trim();
									}
									else
									{
										texts[index__] = sct_cur.trim();
										texts[index__+1] = in.readLine().trim();
										i += 2;
										continue;
									}
									
									try
									{
										sct_cur = strs[1].replace(")", "").trim();
										if(sct_cur.length()>0 && sct_cur.charAt(0) == '#')
										{
											str_next = sct_cur;
											break;
										}
										texts[index__+1] = sct_cur;
										i += 2;
									}
									catch (Exception e)
									{
										texts[index__+1] = "";
										i += 2;
										continue;
									}
								}
								
								for(i = 0;i<n;i++)
								{
									if(texts[i] == null)texts[i] = "";
								}
								blocks.add(DataLessonPartBlock.Table(col, row, f, texts, reading, unions, str.startsWith("#tablet") || str.startsWith("#tablemt")));
							}
							catch (Exception e)
							{
								try
								{
									blocks.add(DataLessonPartBlock.Title("Таблица с ошибкой \n" + e.getMessage(), "" , false));
								}
								catch (Exception e2)
								{
									throw e2;
								}
							}
							continue;
						}
						
						else continue;
					}
					else
					{
						blocks.add(DataLessonPartBlock.Text(str, "", true));
					}
				}
			}
			in.close();
			return true;
			
		}
		catch (Exception e)
		{
			ThreadTransanction.BAssert.log(""+e.getMessage());
			return false;
		}
	}
	
	/**
	 * One displayed unit; type decides which fields matter. Text and title blocks use text1,
	 * text2, prefix and is_reading. Images keep their path in text1. Quizzes keep the question in
	 * text1, the answers in texts and the 0-based answer. Tables keep two strings per cell in
	 * texts, plus their size, weights, reading groups and unions.
	 */
	public static class DataLessonPartBlock implements Serializable
	{
		private static final long serialVersionUID = -6785619950119870664L;
		public static final Integer TYPE_TEXT = 0;
		public static final Integer TYPE_TABLE = 1;
		public static final Integer TYPE_QUIZ = 2;
		public static final Integer TYPE_IMAGE = 3;
		public Integer type;
		public String text1;
		public String text2;
		public String timelines;
		public String[] texts; 
		
		public String prefix;
		
		public float[] weights; 
		
		public ArrayList<Integer[]> reading;
		public ArrayList<Integer[]> unions;
		public int rows;
		public int columns;
		public boolean has_title;
		
		public boolean is_reading = false;
		
		public int answer;
		public boolean is_one_attempt;
		
		public boolean is_title;
		/**
		 * Timeline indexes that fillTimelines assigned to this block, in order.
		 */
		public ArrayList<Integer> indexes = new ArrayList<Integer>();
		public boolean has_metod_link = false;
		
		public static DataLessonPartBlock Example()
		{
			DataLessonPartBlock d = new DataLessonPartBlock();
			d.type = TYPE_TEXT;
			return d;
		}
		
		private DataLessonPartBlock()	
		{
			
		}
		
		/**
		 * A text block with is_title set.
		 */
		public static DataLessonPartBlock Title(String title, String title_tr, boolean is_reading)
		{
			return Text(title, title_tr, true, "", is_reading);
		}
		
		public static DataLessonPartBlock Image(String path)
		{
			DataLessonPartBlock data = new DataLessonPartBlock();
			data.type = TYPE_IMAGE;
			data.text1 = path;
			return data;
		}
		
		
		/**
		 * A text block whose prefix is a dash, used for dialogue lines.
		 */
		public static DataLessonPartBlock Dialog(String title, String title_tr, boolean is_reading)
		{
			return Text(title, title_tr, false, "— ", is_reading);
		}
		
		public static DataLessonPartBlock Text(String title, String title_tr, boolean is_reading)
		{
			return Text(title, title_tr, false, "", is_reading);
		}
		
		public static DataLessonPartBlock Text(String title, String title_tr, String prefix, boolean is_reading)
		{
			return Text(title, title_tr, false, prefix, is_reading);
		}
		
		public static DataLessonPartBlock Table(int c, int r, float[] c_weights, String[] texts, ArrayList<Integer[]> reading, ArrayList<Integer[]> unions, boolean has_title)
		{
			DataLessonPartBlock d = new DataLessonPartBlock();
			d.type = TYPE_TABLE;
			d.rows = r;
			d.columns = c;
			d.weights = c_weights;
			d.texts = texts;
			d.reading = reading;	
			d.unions = unions;
			d.has_title = has_title;
			return d;
		}
		
		public static DataLessonPartBlock Quiz(int answer, boolean is_one_attempt, String question, String[] answers)
		{
			DataLessonPartBlock d = new DataLessonPartBlock();
			d.type = TYPE_QUIZ;
			d.is_one_attempt = is_one_attempt;
			d.text1 = question;
			d.texts = answers;
			d.answer = answer;
			return d;
		}
		
		public static DataLessonPartBlock Text(String title, String title_tr, boolean is_title, String prefix, boolean is_reading)
		{
			DataLessonPartBlock d = new DataLessonPartBlock();
			d.type = TYPE_TEXT;
			d.text1 = title;
			d.text2 = title_tr;
			d.is_title = is_title;
			d.prefix = prefix;		
			d.is_reading = is_reading;
			return d;
		}
		
		/**
		 * True when cell is the kept first cell of some union group. Only Table sets unions.
		 */
		public boolean isUnionCell(int cell)
		{
			boolean z = false;
			for(Integer[] union : unions)
			{
				if(union[0] == cell)
				{
					z = true;
					break;
				}
			}
			return z;
		}
		
		/**
		 * True when cell is a non-first member of a union, that is, merged into another cell.
		 */
		public boolean isNullCell(int cell)
		{
			boolean z = false;
			for(Integer[] union : unions)
			{
				for(int i = 1;i<union.length;i++)
				{
					if(union[i] == cell)
					{
						z = true;
						break;
					}	
				}
				if(z)break;
			}
			return z;
		}
		
		/**
		 * A cell's text is at index 2*cell and its translation at 2*cell+1. An out-of-range index
		 * or missing texts gives an empty string.
		 */
		public String getTextFromCell(int read_cell)
		{
			String s = "";
			try
			{
				s = texts[read_cell * 2];
			}
			catch (Exception e)
			{
				
			}
			return s;
		}
		
		public String getTextFromCellTr(int read_cell)
		{
			String s = "";
			try
			{
				s = texts[read_cell * 2 + 1];
			}
			catch (Exception e)
			{
				
			}
			return s;
		}
		

		/**
		 * Row-major layout: with 3 columns, cell 7 is row 2, column 1.
		 */
		public Integer getRow(int cell)
		{
			return cell/columns;
		}
		
		public Integer getColumn(int cell)
		{
			return cell % columns;
		}
		
		/**
		 * Returns the union whose first cell is cell, or null if there is none.
		 */
		public Integer[] getUnion(int cell)
		{
			Iterator<Integer[]> iterator = unions.iterator();
			Integer[] integers = null;
			while(iterator.hasNext())
			{
				Integer[] u = iterator.next();
				if(u[0] == cell)
				{
					integers = u;
					break;
				}
			}
			return integers;
		}
		
		/**
		 * Rows covered by the cell's union. The cell must be a union's first cell, or iterating
		 * over the null from getUnion throws.
		 */
		public ArrayList<Integer> getUnionRows(int cell)
		{
			ArrayList<Integer> l = new ArrayList<Integer>();
			for(Integer u:getUnion(cell))
			{
				l.add(getRow(u));
			}
			return l;
		}
		
		public ArrayList<Integer> getUnionColumns(int cell)
		{
			ArrayList<Integer> l = new ArrayList<Integer>();
			for(Integer u:getUnion(cell))
			{
				l.add(getColumn(u));
			}
			return l;
		}
		
	}
}
