import com.xiao.util.json.xjson.JSONDecodeException;
import com.xiao.util.json.xjson.JSONObj;
import com.xiao.util.json.xjson.JSONObjFactory;

/**
 * Decodes the JSON text given as the first argument and prints the result's class and its JSON text.
 */
public class Example {

	public static void main(String[] args) {
		try {
			JSONObj obj = JSONObjFactory.decode(args[0]);
			System.out.println(obj.getClass().getSimpleName());
			System.out.println(obj.toJSONString());
		} catch (JSONDecodeException e) {
			System.err.println(e.getMessage());
			if (e.getCause() != null) {
				System.err.println(e.getCause().getMessage());
			}
			System.exit(1);
		}
	}
}
