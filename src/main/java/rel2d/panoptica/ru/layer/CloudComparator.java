/*
 * Orders clouds by ascending speed, so slower clouds come first in a sorted list.
 */
package rel2d.panoptica.ru.layer;

import java.util.Comparator;

class CloudComparator implements Comparator 
{
	@Override
	public int compare(Object o1, Object o2)
	{
		if (((Cloud)o1).speed>((Cloud)o2).speed)
		{
			return 1;
		}
		else
		{
			return -1;
		}
	}
}
