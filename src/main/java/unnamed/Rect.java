/*
 * Rectangle with short fields whose size is set by the constructor; its position stays at 0,0
 * until setPosition is called. The methods test collisions against another Rect.
 */
package unnamed;

public class Rect {
	public short x;
	public short y;
	public short width;
	public short height;

	public Rect(short newWidth, short newHeight)
	{
		width = newWidth;
		height = newHeight;
	}

	public void setPosition(short newX, short newY)
	{
		x = newX;
		y = newY;
	}

	public boolean overlaps(Rect rect)
	{
		// True if the other rectangle's top-left corner lies inside this one, edges included. Also
		// true if this rectangle's left edge lies within the other's width while the vertical
		// spans meet.
		return ((rect.x <= x + width) && (rect.x >= x) && (rect.y <= y + height) && (rect.y >= y))
				|| ((x <= rect.x + rect.width) && (x >= rect.x) && (rect.y <= y + height) && (y <= rect.y + rect.height));
	}

	public boolean touchesRight(Rect rect)
	{
		// The other's left edge must sit in this rectangle's right third: for x 0 and width 30,
		// that is 20 to 30. The vertical checks then allow 3 pixels of slack.
		if ((x + width < rect.x) || (rect.x < x + width - width / 3))
		{
			return false;
		}
		else if ((rect.y + 3 >= y) && (rect.y + 3 <= y + height))
		{
			return true;
		}
		else if ((rect.y + 3 <= y) && (rect.y + rect.height - 3 >= y))
		{
			return true;
		}
		else if ((rect.y + 3 >= y) && (rect.y + rect.height - 3 <= y + height))
		{
			return true;
		}
		return false;
	}

	public boolean touchesLeft(Rect rect)
	{
		// Mirror of touchesRight: this rectangle's left edge must lie in the other's right third.
		if ((x > rect.x + rect.width) || (rect.x + rect.width - rect.width / 3 > x))
		{
			return false;
		}
		else if ((rect.y + 3 >= y) && (rect.y + 3 <= y + height))
		{
			return true;
		}
		else if ((rect.y + 3 <= y) && (rect.y + rect.height - 3 >= y))
		{
			return true;
		}
		else if ((rect.y + 3 >= y) && (rect.y + rect.height - 3 <= y + height))
		{
			return true;
		}
		return false;
	}

	public boolean touchesTop(Rect rect)
	{
		// This rectangle's bottom edge must fall between the other's top and one third of its
		// height plus one.
		if ((y + height < rect.y) || (y + height > rect.y + rect.height / 3 + 1))
		{
			return false;
		}
		else if ((rect.x >= x) && (rect.x <= x + width))
		{
			return true;
		}
		else if ((rect.x <= x) && (rect.x + rect.width >= x))
		{
			return true;
		}
		else if ((rect.x >= x) && (rect.x + rect.width <= x + width))
		{
			return true;
		}
		return false;
	}

	public boolean touchesBottom(Rect rect)
	{
		// This rectangle's top edge must lie at most 4 pixels above the other's bottom.
		if ((y > rect.y + rect.height) || (y < rect.y + rect.height - 4))
		{
			return false;
		}
		else if ((rect.x >= x) && (rect.x <= x + width))
		{
			return true;
		}
		else if ((rect.x <= x) && (rect.x + rect.width >= x))
		{
			return true;
		}
		else if ((rect.x >= x) && (rect.x + rect.width <= x + width))
		{
			return true;
		}
		return false;
	}

	public boolean intersects(Rect rect)
	{
		// Strict test, so rectangles that only share an edge don't intersect.
		return ((y + height > rect.y) && (y < rect.y + rect.height)) && ((x + width > rect.x) && (x < rect.x + rect.width));
	}
}
