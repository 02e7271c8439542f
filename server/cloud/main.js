// The app searches with whereMatches(field, "(?i).*" + Pattern.quote(text) + ".*").
// The PostgreSQL adapter only understands \Q...\E at the end of a $regex, so such a
// search is rewritten into a plain case-insensitive pattern for the literal text.
const QUOTED_SEARCH = /^(?:\(\?i\))?\.\*\\Q([\s\S]*)\\E\.\*$/;

function unquote(quoted) {
  return quoted.split('\\E\\\\E\\Q').join('\\E');
}

// PostgreSQL gets the pattern inside a single-quoted SQL string, so a quote is written as \u0027.
function escapeRegex(text) {
  return text.replace(/[.*+?^${}()|[\]\\]/g, '\\$&').replace(/'/g, '\\u0027');
}

function rewriteWhere(where) {
  for (const [key, value] of Object.entries(where || {})) {
    if ((key === '$or' || key === '$and') && Array.isArray(value)) {
      value.forEach(rewriteWhere);
    } else if (value && typeof value.$regex === 'string') {
      const match = value.$regex.match(QUOTED_SEARCH);
      if (match) {
        value.$regex = '.*' + escapeRegex(unquote(match[1])) + '.*';
        value.$options = 'i';
      }
    }
  }
}

for (const className of ['Session', 'Speaker', 'Post']) {
  Parse.Cloud.beforeFind(className, ({ query }) => {
    const json = query.toJSON();
    rewriteWhere(json.where);
    return Parse.Query.fromJSON(className, json);
  });
}
