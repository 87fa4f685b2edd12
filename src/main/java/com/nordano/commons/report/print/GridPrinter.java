/*
 * Prints a one-page grid. Four fixed sample strings are each wrapped to fit a column width, drawn
 * row by row side by side, and underlined with a horizontal rule below the tallest column. split
 * breaks a string into lines by summing per-character widths from the current FontMetrics. print
 * does not read titles, and it overwrites widths on each call, so a value passed to setWidths is
 * replaced.
 */
package com.nordano.commons.report.print;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;

public class GridPrinter implements Printable {

	protected String titles[];
	protected int widths[];
	
	public int print(Graphics graphics, PageFormat pf, int page)
			throws PrinterException {
		
		// The printing system calls print with page 0, 1 and so on until it gets NO_SUCH_PAGE;
		// answering that for page 1 makes the job a single page.
		if (page == 1)
			return NO_SUCH_PAGE;
		
		Graphics2D g = (Graphics2D) graphics;
		g.setPaint(Color.black);
		
		// Moves the origin to the top-left corner of the printable area, so the coordinates below
		// are measured from the margins.
		g.translate(pf.getImageableX(), pf.getImageableY());
		
		int i, j;
		// Only the first four of the ten slots are set, matching the four strings in ss.
		widths = new int[10];
        widths[0] = 90;
        widths[1] = 50;
        widths[2] = 80;
        widths[3] = 150;

        String ss[] = new String[4];
        ss[0] = "由于缺省情况下在进程范围内所有logging severities都会被输出，因此需要通过priority_mask、";
        ss[1] = "有望于下周初正式颁布实施的《关于进一步改革和完善新股发行体制的指导意见》，在征求意见的过程中得到了个人投资者的深度参与。而随着今日《指导意见》征求意见期的结束，有关IPO重启的一些悬念也逐渐明朗起来。而随着今日《指导意见》征求意见期的结束，有关IPO重启的一些悬念也逐渐明朗起来";
        ss[2] = "本报从券商处了解到，截至目前，共有33家拟上市公司已经通过了发审委的审核。新股发行重启的首家（批）很可能将从这些公司中产生。";
        ss[3] = "据悉，《指导意见》征求意见的过程中，得到了较为一致的积极评价，而与以往重大政策措施征求意见有所区别的是，散户投资者较为深入地参与了征求意见的过程。一方面，截至目前收到的千余份相关建议和意见中，个人投资者所提的建议、意见占比较高；另一方面，有关部门也在上海、深圳等地组织了相关座谈会，直接与个人投资者见面，征询其对《指导意见》的看法。据悉，有几十名个人投资者参加了相关会议，并提出了相关意见、建议。";
        String lines[][] = new String[ss.length][];
        for(i = 0; i<ss.length; i++)
        	lines[i] = split(g.getFontMetrics(), ss[i], widths[i]-10);
        int maxlines = 0;
        for(i = 0; i<ss.length; i++)
        	if( maxlines < lines[i].length )
        		maxlines = lines[i].length;
        
        // Row j is drawn at y = 10 + j * fontHeight. A column with no line left skips that row but
        // still advances sumwidth, so columns stay at x = 0, 90, 140 and 220.
        for(j = 0; j<maxlines; j++)
        {
        	int sumwidth = 0;
        	for(i = 0; i<ss.length; i++)
        	{
        		if(lines[i].length>j)
        			g.drawString(lines[i][j], sumwidth, 10+j*g.getFontMetrics().getHeight());
        		sumwidth += widths[i];
        	}
        }
        // The rule sits one line height below the last baseline and spans the full printable
        // width.
        int linemax = 10 + maxlines * g.getFontMetrics().getHeight();
        g.drawLine(0, linemax, (int)pf.getImageableWidth(), linemax);
        
        return Printable.PAGE_EXISTS;
    }

    /**
     * 按长度分行
     * @param metrics FontMetrics
     * @param ss 要分行的字符串
     * @param length 分行长度
     * @return String[] 分行的结果
     */
    private String[] split(FontMetrics metrics, String ss, int length)
    {//该函数假设字符串宽度是累加的
        ArrayList<String> list = new ArrayList<String>();
        int lsum = 0;
        int lenthsum=0;
        // A character that would push the running width past length starts a new line. With
        // character widths 30, 30, 30 and length 80, the first two sum to 60, the third would make
        // 90, so it opens line two with lenthsum reset to 30. If the first character alone exceeds
        // length, an empty string is added first.
        for(int i=0; i<ss.length();i++)
        {
        	int cl = metrics.charWidth(ss.charAt(i));
        	System.out.println(cl);
        	if(lenthsum+cl>length)
        	{
        		String str = ss.substring(lsum, i);
        		lsum = i;
        		lenthsum = cl;
        		list.add(str);
        	}
        	else
        	{
        		lenthsum += cl;
        	}
        }
        // The remainder is always added, so every input, even an empty string, yields at least one
        // line.
        String str = ss.substring(lsum, ss.length());
		list.add( str );
        String result[] = new String[list.size()];
        return list.toArray(result);
    }
    /**
	 * @return the titles
	 */
	public String[] getTitles() {
		return titles;
	}
	/**
	 * @param titles the titles to set
	 */
	public void setTitles(String[] titles) {
		this.titles = titles;
	}
	/**
	 * @return the widths
	 */
	public int[] getWidths() {
		return widths;
	}
	/**
	 * @param widths the widths to set
	 */
	public void setWidths(int[] widths) {
		this.widths = widths;
	}
    
}
